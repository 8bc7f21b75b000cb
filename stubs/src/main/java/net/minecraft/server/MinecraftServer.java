// Stand-in for Minecraft 1.20.1's integrated server (not the real game): two levels, the players, their saved data,
// and the host's part that posts Forge's player events: log in and out, respawn, change dimension, spawn, tick.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel("minecraft:overworld");
    private final ServerLevel nether = new ServerLevel("minecraft:the_nether");
    private final Map<UUID, CompoundTag> savedData = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel nether() {
        return nether;
    }

    /** Places the player (offline-mode UUID from the name) with its saved data, connects the client, posts the login. */
    public ServerPlayer logIn(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(overworld, uuid, name);
        CompoundTag saved = savedData.get(uuid);
        if (saved != null) player.setPersistentData(saved.m_6426_());
        place(player);
        ClientLevel clientLevel = new ClientLevel(overworld.dimension());
        Minecraft.m_91087_().joinWorld(clientLevel, new LocalPlayer(clientLevel, uuid, name));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Saves the player's data and removes it; the client logs out. */
    public void logOut(ServerPlayer player) {
        Minecraft.m_91087_().leaveWorld();
        savedData.put(player.m_20148_(), player.getPersistentData().m_6426_());
        player.m_9236_().removeEntity(player);
        players.remove(player);
    }

    /** A new player entity replaces the old one after death (or leaving the End). */
    public ServerPlayer respawn(ServerPlayer original) {
        ServerPlayer fresh = new ServerPlayer(overworld, original.m_20148_(), original.name());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, original));
        original.m_9236_().removeEntity(original);
        players.remove(original);
        place(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    public void changeDimension(ServerPlayer player, ServerLevel to) {
        player.m_9236_().removeEntity(player);
        player.setLevel(to);
        to.addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(overworld);
        entity.setPos(x, y, z);
        return overworld.addFreshEntity(entity);
    }

    /** One game tick: the levels' clocks, then each player. */
    public void tick() {
        overworld.tickTime();
        nether.tickTime();
        for (ServerPlayer player : List.copyOf(players)) player.tick();
    }

    private void place(ServerPlayer player) {
        overworld.addFreshEntity(player);
        players.add(player);
        NetworkRegistry.connect(player);
    }
}
