package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's GuiGraphics: it keeps the text drawn with it instead of rendering.
 */
public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public void drawString(String text) {
        drawn.add(text);
    }

    public List<String> drawn() {
        return drawn;
    }
}
