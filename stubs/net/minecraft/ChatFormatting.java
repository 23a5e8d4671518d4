package net.minecraft;

/**
 * Stand-in for Minecraft's ChatFormatting, the colours text can take.
 */
public enum ChatFormatting {
    WHITE, GREEN, DARK_RED
}
