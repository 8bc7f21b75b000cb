// Stand-in for Minecraft 1.20.1's Component (not the real game): literal and translatable chat text.
package net.minecraft.network.chat;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with %s arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The plain text, with keys resolved through the loaded language. */
    String getString();

    /** copy */
    MutableComponent m_6881_();
}
