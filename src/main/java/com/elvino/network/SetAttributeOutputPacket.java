/*
 * Client request to set how much of one stolen attribute the sender applies, either full power or
 * a chosen total. The server handler checks that the sender owns that attribute, stores the
 * choice, reapplies all attributes and sends a fresh SyncDataPacket back so the client view
 * matches.
 */
package com.elvino.network;

import com.elvino.data.ElviNoData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SetAttributeOutputPacket(ResourceLocation attributeId, double targetTotal, boolean fullPower) {
    public static void encode(SetAttributeOutputPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.attributeId);
        buf.writeDouble(msg.targetTotal);
        buf.writeBoolean(msg.fullPower);
    }

    public static SetAttributeOutputPacket decode(FriendlyByteBuf buf) {
        return new SetAttributeOutputPacket(buf.m_130281_(), buf.readDouble(), buf.readBoolean());
    }

    public static void handle(SetAttributeOutputPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            // Requests for ids not in the sender's stolen map are dropped before anything changes.
            if (!ElviNoData.getAllStolen(sender).containsKey(msg.attributeId)) return;
            // fullPower takes precedence over targetTotal, and a NaN or infinite target is
            // ignored, though applyAll and the resync still run.
            if (msg.fullPower) {
                ElviNoData.setFullPower(sender, msg.attributeId);
            } else if (Double.isFinite(msg.targetTotal)) {
                ElviNoData.setTargetTotal(sender, msg.attributeId, msg.targetTotal);
            }
            ElviNoData.applyAll(sender);
            // The reply goes only to the sender, carrying the state as it stands after applyAll.
            ModNetwork.sendToPlayer(sender, SyncDataPacket.from(sender));
        });
        context.setPacketHandled(true);
    }
}
