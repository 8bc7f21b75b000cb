/*
 * An empty client-to-server message: encode writes nothing and decode just builds a new instance,
 * so its arrival alone is the request. The handler queues work that answers the sending player
 * with a snapshot built by SyncDataPacket.from.
 */
package com.elvino.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client to server to ask for a fresh snapshot. The server answers with a SyncDataPacket.
 */
public record RequestDataPacket() {
    public static void encode(RequestDataPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestDataPacket decode(FriendlyByteBuf buf) {
        return new RequestDataPacket();
    }

    public static void handle(RequestDataPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Without a sending player there is nobody to build or send a snapshot for.
            if (sender == null) return;
            ModNetwork.sendToPlayer(sender, SyncDataPacket.from(sender));
        });
        context.setPacketHandled(true);
    }
}
