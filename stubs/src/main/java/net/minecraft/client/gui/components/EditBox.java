// Stand-in for Minecraft 1.20.1's EditBox (not the real game): a click focuses it; typing reaches it only while it is
// focused and editable; backspace deletes the last character.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private int ticks;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    /** setEditable */
    public void m_94186_(boolean value) {
        editable = value;
    }

    public boolean isEditable() {
        return editable;
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** tick: the cursor's blink counter. */
    public void m_94120_() {
        ticks++;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return button == 0 && isMouseOver(mouseX, mouseY);
    }

    /**
     * This appends any character at the end, unlike Minecraft's box, which inserts only allowed
     * chat characters at the cursor.
     */
    @Override
    public boolean charTyped(char typed) {
        if (!editable || !isFocused() || value.length() >= maxLength) return false;
        value += typed;
        return true;
    }

    /**
     * Only backspace from the end is handled here, whereas Minecraft's box also handles delete,
     * arrows, home, end and selection keys.
     */
    @Override
    public boolean keyPressed(int key) {
        if (!editable || !isFocused() || key != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, Font font) {
        graphics.m_280056_(font, "[" + value + "]", x + 4, y + (height - 8) / 2, 0xE0E0E0, false);
    }
}
