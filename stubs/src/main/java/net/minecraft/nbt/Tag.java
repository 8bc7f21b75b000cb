// Stand-in for Minecraft 1.20.1's NBT tag (not the real game).
package net.minecraft.nbt;

public interface Tag {
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;

    /** getId: the tag's type number. */
    byte m_7060_();

    /** copy: a deep copy. */
    Tag m_6426_();
}
