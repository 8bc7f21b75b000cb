// Stand-in for Minecraft 1.20.1's Mth (not the real game).
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** clamp */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}
