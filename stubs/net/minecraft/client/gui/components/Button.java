package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Button: a widget that draws its message.
 */
public class Button extends AbstractWidget {
    private final Component message;

    public Button(Component message) {
        this.message = message;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.drawString(message.getString());
    }
}
