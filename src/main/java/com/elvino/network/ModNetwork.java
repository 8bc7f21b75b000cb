/*
 * Owns the mod's single network channel, registers the five packet types on it, and offers helpers
 * to send to the server or to one player. register must run before any send. Both acceptance
 * checks compare the peer's version string with PROTOCOL for exact equality.
 */
package com.elvino.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both version predicates use equals, so a peer with any other string is treated as
     * incompatible on this channel.
     */
    private static final String PROTOCOL = "5";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("elvino", "main"), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals
    );
    /**
     * Next message discriminator; each registration takes the current value and increments it, so
     * the ids run 0 to 4 in call order.
     */
    private static int id;

    private ModNetwork() {
    }

    /**
     * Discriminators follow call order, so both sides must register in this same order, and moving
     * a line changes the wire id of every packet after it.
     */
    public static void register() {
        CHANNEL.registerMessage(id++, RequestDataPacket.class, RequestDataPacket::encode, RequestDataPacket::decode, RequestDataPacket::handle);
        CHANNEL.registerMessage(id++, SetPowerOutputPacket.class, SetPowerOutputPacket::encode, SetPowerOutputPacket::decode, SetPowerOutputPacket::handle);
        CHANNEL.registerMessage(id++, SetAttributeOutputPacket.class, SetAttributeOutputPacket::encode, SetAttributeOutputPacket::decode, SetAttributeOutputPacket::handle);
        CHANNEL.registerMessage(id++, SyncDataPacket.class, SyncDataPacket::encode, SyncDataPacket::decode, SyncDataPacket::handle);
        CHANNEL.registerMessage(id++, FloatingTextPacket.class, FloatingTextPacket::encode, FloatingTextPacket::decode, FloatingTextPacket::handle);
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendToPlayer(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
