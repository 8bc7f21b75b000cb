// Stand-in for Minecraft 1.20.1's ListTag (not the real game).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** getString: the string at an index, or "" when it is missing or not a string. */
    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag tag ? tag.value() : "";
    }

    /** getElementType */
    public byte m_7264_() {
        return isEmpty() ? 0 : get(0).m_7060_();
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : this) copy.add(tag.m_6426_());
        return copy;
    }
}
