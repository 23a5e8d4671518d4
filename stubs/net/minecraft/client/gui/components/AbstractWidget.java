package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Stand-in for Minecraft's AbstractWidget: whether it is active, its tooltip and its drawing.
 */
public abstract class AbstractWidget {
    public boolean active = true;
    private Tooltip tooltip;

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks);
}
