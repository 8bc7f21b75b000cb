// Stand-in for Minecraft 1.20.1's ChatFormatting (not the real game): colours and text styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE, GOLD, GRAY, LIGHT_PURPLE, BOLD, ITALIC
}
