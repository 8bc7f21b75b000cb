// Stand-in for Forge 47's SimpleChannel (not the real Forge): each message goes through its encoder into bytes and
// through its decoder out of them, over the loopback connection between the local client and the integrated server.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final List<Object> clientReceived = new ArrayList<>();
    private final List<Object> serverReceived = new ArrayList<>();
    private ServerPlayer connected;

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Message " + type.getName() + " or index " + index + " already registered on " + name);
        }
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    public ResourceLocation name() {
        return name;
    }

    public String version() {
        return version.get();
    }

    /**
     * Both predicates test this channel's own version, since client and server share it here;
     * Forge tests each against the version string the other side announces.
     */
    public boolean acceptsVersions() {
        return clientAcceptedVersions.test(version.get()) && serverAcceptedVersions.test(version.get());
    }

    /** Registered message classes by discriminator. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> out = new LinkedHashMap<>();
        byIndex.forEach((index, message) -> out.put(index, message.type));
        return out;
    }

    public void connect(ServerPlayer player) {
        connected = player;
    }

    /** Decoded messages that reached the client, oldest first; the host may clear it. */
    public List<Object> clientReceived() {
        return clientReceived;
    }

    /** Decoded messages that reached the server, oldest first; the host may clear it. */
    public List<Object> serverReceived() {
        return serverReceived;
    }

    public void sendToServer(Object message) {
        if (connected == null) throw new IllegalStateException("Not connected to a server");
        serverReceived.add(deliver(message, connected));
    }

    /** Delivers to the client only when it is connected as the target player. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        if (connected != null && target.player() == connected) clientReceived.add(deliver(message, null));
    }

    /**
     * Encoding, decoding and the handler all run at once on the caller's thread inside this call;
     * Forge sends the bytes over a connection and handles them later on the receiving side.
     */
    private Object deliver(Object message, ServerPlayer sender) {
        Message<?> sent = byType.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(sent.index);
        sent.encode(message, buf);
        Message<?> received = byIndex.get(buf.m_130242_());
        return received.handle(buf, new NetworkEvent.Context(sender));
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        M handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            M decoded = decoder.apply(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + type.getName());
            }
            handler.accept(decoded, () -> context);
            return decoded;
        }
    }
}
