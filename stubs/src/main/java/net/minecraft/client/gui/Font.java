// Stand-in for Minecraft 1.20.1's Font (not the real game): 6 pixels a character; it records the text drawn so the
// host can print what the player sees.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    private static final int CHAR_WIDTH = 6;
    private final List<String> drawn = new ArrayList<>();
    private final List<Vector3f> placed = new ArrayList<>();

    /** width */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** width */
    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** drawInBatch */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        placed.add(pose.getTranslation(new Vector3f()));
        return draw(text.getString(), x);
    }

    public int draw(String text, float x) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }

    /** The text drawn since the host last cleared it. */
    public List<String> drawn() {
        return drawn;
    }

    /** Where each drawInBatch line was placed (its pose's translation, camera-relative) since the host last cleared it. */
    public List<Vector3f> placed() {
        return placed;
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
