// Stand-in for Forge 47's NetworkRegistry (not the real Forge): the channels, and the integrated game's one loopback
// connection, made only when every channel accepts the other side's protocol version.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    public static List<SimpleChannel> channels() {
        return List.copyOf(CHANNELS);
    }

    /** Connects the local client to the integrated server as this player. */
    public static void connect(ServerPlayer player) {
        for (SimpleChannel channel : CHANNELS) {
            if (!channel.acceptsVersions()) {
                throw new IllegalStateException("Channel " + channel.name() + " refused protocol version " + channel.version());
            }
        }
        CHANNELS.forEach(channel -> channel.connect(player));
    }
}
