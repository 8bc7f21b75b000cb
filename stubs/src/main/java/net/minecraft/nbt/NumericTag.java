// Stand-in for Minecraft 1.20.1's numeric NBT tags (not the real game): one tag for every number type.
package net.minecraft.nbt;

public record NumericTag(byte type, Number value) implements Tag {
    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }
}
