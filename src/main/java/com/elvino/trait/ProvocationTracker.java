/*
 * Records, per creature and per player, the game time until which the creature stays provoked by
 * that player. mark opens a 240-tick window, and isProvoked checks it and removes expired entries
 * lazily, so memory is reclaimed only when an expired pair is queried. The map is static and keyed
 * by UUID, so it is shared across all levels.
 */
package com.elvino.trait;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ProvocationTracker {
    private static final long RETALIATION_TICKS = 240L;
    // creature UUID -> (player UUID -> game time at which provocation expires)
    private static final Map<UUID, Map<UUID, Long>> PROVOKED = new HashMap<>();

    private ProvocationTracker() {
    }

    public static void mark(LivingEntity creature, Player player) {
        if (creature.m_9236_().f_46443_) return;
        // For example, a mark at game time 1000 stores 1240, and isProvoked stays true through
        // tick 1240.
        long expires = creature.m_9236_().m_46467_() + RETALIATION_TICKS;
        // Marking the same pair again overwrites the old expiry, which restarts the window.
        PROVOKED.computeIfAbsent(creature.m_20148_(), ignored -> new HashMap<>()).put(player.m_20148_(), expires);
    }

    public static boolean isProvoked(LivingEntity creature, Player player) {
        Map<UUID, Long> players = PROVOKED.get(creature.m_20148_());
        if (players == null) return false;
        Long expiry = players.get(player.m_20148_());
        if (expiry == null) return false;
        // On expiry the pair is removed, and the creature's inner map is dropped once it is empty
        // so the outer map does not keep empty entries.
        if (creature.m_9236_().m_46467_() > expiry) {
            players.remove(player.m_20148_());
            if (players.isEmpty()) PROVOKED.remove(creature.m_20148_());
            return false;
        }
        return true;
    }
}
