// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (not the real game): a Netty byte buffer with var-ints, bounded UTF strings, ids and components.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Wraps a Netty ByteBuf instead of extending it as the game's class does, so only the methods
 * shown here can be called.
 */
public class FriendlyByteBuf {
    private static final int MAX_COMPONENT_LENGTH = 262144;
    private static final int MAX_ID_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public void writeByte(int value) {
        source.writeByte(value);
    }

    public byte readByte() {
        return source.readByte();
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    /** writeVarInt: seven bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
        }
    }

    /** writeUtf: refuses text longer than maxLength characters. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Too-long text throws IllegalArgumentException here, where the game throws Netty's
        // EncoderException; the game also rejects UTF-8 bytes longer than three times maxLength, a
        // check this stub skips.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf: refuses text longer than maxLength characters. */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("Encoded string length " + length + " out of bounds for max " + maxLength);
        }
        String text = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return text;
    }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130072_(id.toString(), MAX_ID_LENGTH);
    }

    /** readResourceLocation */
    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(MAX_ID_LENGTH));
    }

    /** writeComponent */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(MutableComponent.toJson(component), MAX_COMPONENT_LENGTH);
    }

    /** readComponent */
    public Component m_130238_() {
        return MutableComponent.fromJson(m_130136_(MAX_COMPONENT_LENGTH));
    }
}
