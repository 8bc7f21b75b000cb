/*
 * Snapshot of a player's kill count, stolen attribute values, explicit per-attribute limits and
 * owned trait keys, built on the server by from and sent to the client. Limits are written inline
 * with each stolen entry, so only limits whose id is also in stolen make it across. handle passes
 * the decoded snapshot to the client handler on the main thread.
 */
package com.elvino.network;

import com.elvino.client.ClientPacketHandler;
import com.elvino.data.ElviNoData;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncDataPacket(int kills, Map<ResourceLocation, Double> stolen,
                             Map<ResourceLocation, Double> explicitLimits, Set<String> traits) {
    public static SyncDataPacket from(ServerPlayer player) {
        return new SyncDataPacket(ElviNoData.getKills(player), ElviNoData.getAllStolen(player),
                ElviNoData.getAllExplicitLimits(player), ElviNoData.getOwnedTraits(player));
    }

    public static void encode(SyncDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.kills);
        buf.m_130130_(msg.stolen.size());
        msg.stolen.forEach((id, value) -> {
            buf.m_130085_(id);
            buf.writeDouble(value);
            // Each entry is id, value, a flag, then the limit only when the flag is set; for
            // example, an attribute with a limit of 20.0 writes true and then 20.0, while one
            // without a limit writes only false.
            boolean capped = msg.explicitLimits.containsKey(id);
            buf.writeBoolean(capped);
            if (capped) buf.writeDouble(msg.explicitLimits.get(id));
        });
        buf.m_130130_(msg.traits.size());
        // Each trait string is written with the same 512 argument that decode passes when reading
        // it back.
        for (String trait : msg.traits) buf.m_130072_(trait, 512);
    }

    public static SyncDataPacket decode(FriendlyByteBuf buf) {
        int kills = buf.m_130242_();
        // Counts are clamped to 0..100000, so a negative count reads no entries and the loop never
        // runs more than 100000 times.
        int size = Math.max(0, Math.min(100000, buf.m_130242_()));
        // Linked maps keep entries in the order they were written.
        Map<ResourceLocation, Double> stolen = new LinkedHashMap<>();
        Map<ResourceLocation, Double> limits = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            ResourceLocation id = buf.m_130281_();
            stolen.put(id, buf.readDouble());
            // A duplicate id in the stream overwrites the earlier value and limit for that id.
            if (buf.readBoolean()) limits.put(id, buf.readDouble());
        }
        int traitCount = Math.max(0, Math.min(100000, buf.m_130242_()));
        Set<String> traits = new LinkedHashSet<>();
        // Duplicate trait strings collapse into one set entry.
        for (int i = 0; i < traitCount; i++) traits.add(buf.m_130136_(512));
        return new SyncDataPacket(kills, stolen, limits, traits);
    }

    public static void handle(SyncDataPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandler.handleSync(msg)));
        context.setPacketHandled(true);
    }
}
