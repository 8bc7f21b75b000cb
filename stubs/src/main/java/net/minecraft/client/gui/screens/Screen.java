// Stand-in for Minecraft 1.20.1's Screen (not the real game): its widgets get clicks and, when focused, typing; Escape
// closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private final Component title;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /** init: sized to the window, widgets rebuilt. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return List.copyOf(children);
    }

    /** tick */
    public void m_86600_() {
    }

    /** render: the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            if (widget.visible) widget.render(graphics, f_96547_);
        }
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {
        // This stub draws one flat fill, while Minecraft draws a gradient over a level and a dirt
        // background when there is none.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : children) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (focused != null) focused.setFocused(false);
                focused = widget;
                widget.setFocused(true);
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // This stub returns false without asking any widget, unlike Minecraft, which passes the
        // scroll to the child under the mouse.
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char typed, int modifiers) {
        return focused != null && focused.charTyped(typed);
    }

    /** keyPressed */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Escape always closes the screen here, while Minecraft closes it through onClose only
        // when shouldCloseOnEsc allows.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            f_96541_.m_91152_(null);
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }
}
