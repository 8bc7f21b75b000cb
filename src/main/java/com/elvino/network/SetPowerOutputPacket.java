/*
 * An empty client-to-server request: encode writes nothing, so its arrival alone carries meaning.
 * The handler queues work that sets the sender's stored values to full power, applies them to the
 * player, then sends a fresh SyncDataPacket back.
 */
package com.elvino.network;

import com.elvino.data.ElviNoData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client to server to set every stolen attribute to full power.
 */
public record SetPowerOutputPacket() {
    public static void encode(SetPowerOutputPacket msg, FriendlyByteBuf buf) {
    }

    public static SetPowerOutputPacket decode(FriendlyByteBuf buf) {
        return new SetPowerOutputPacket();
    }

    public static void handle(SetPowerOutputPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            ElviNoData.setAllFullPower(sender);
            ElviNoData.applyAll(sender);
            // The sync comes last, so the snapshot is built only after the values are changed and
            // applied.
            ModNetwork.sendToPlayer(sender, SyncDataPacket.from(sender));
        });
        context.setPacketHandled(true);
    }
}
