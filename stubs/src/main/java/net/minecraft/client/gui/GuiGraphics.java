// Stand-in for Minecraft 1.20.1's GuiGraphics (not the real game): fills are dropped, text goes to the font's record.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        font.draw(text.getString(), x - font.m_92852_(text) / 2.0F);
    }

    /** drawString */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return font.draw(text.getString(), x);
    }

    /** drawString */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return font.draw(text, x);
    }
}
