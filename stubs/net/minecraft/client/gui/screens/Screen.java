package net.minecraft.client.gui.screens;

/**
 * Stand-in for Minecraft's Screen: init() builds its widgets.
 */
public abstract class Screen {
    protected void init() {
    }
}
