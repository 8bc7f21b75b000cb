// Stand-in for Minecraft 1.20.1's ServerPlayer (not the real game): keeps the system messages it was sent so the host
// can print them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
