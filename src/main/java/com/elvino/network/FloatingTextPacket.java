/*
 * Carries a world position, a kind byte, two text components and a lifetime from server to client
 * so the client can show floating text at that spot. encode and decode must handle the fields in
 * the same order, and handle defers the display to the main thread and runs it only on the client
 * side.
 */
package com.elvino.network;

import com.elvino.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record FloatingTextPacket(double x, double y, double z, byte kind, Component title, Component detail,
                                 int lifetimeTicks) {
    /**
     * Kind values for the kind byte; decode does not check the incoming byte against these
     * constants.
     */
    public static final byte KIND_STAT = 0;
    public static final byte KIND_TRAIT = 1;
    public static final byte KIND_FAILURE = 2;

    /**
     * Field order here must match the argument order in decode, or every later field is read
     * misaligned.
     */
    public static void encode(FloatingTextPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeByte(msg.kind);
        buf.m_130083_(msg.title);
        buf.m_130083_(msg.detail);
        buf.m_130130_(msg.lifetimeTicks);
    }

    public static FloatingTextPacket decode(FriendlyByteBuf buf) {
        // Lifetime is clamped to 10..300 ticks.
        return new FloatingTextPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readByte(),
                buf.m_130238_(), buf.m_130238_(), Math.max(10, Math.min(300, buf.m_130242_())));
    }

    public static void handle(FloatingTextPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The display runs on the main thread through enqueueWork, and the nested supplier keeps
        // the client handler class from being loaded on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.handleFloatingText(msg)));
        context.setPacketHandled(true);
    }
}
