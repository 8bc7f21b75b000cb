/*
 * Gives the starting value of an attribute before any stolen bonus is added. A fixed table of
 * player defaults, keyed by registry id string, wins first. Otherwise the attribute's own m_22082_
 * value is used, and 0 is the last fallback.
 */
package com.elvino.attribute;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class AttributeBaselineResolver {
    /**
     * Keys are full id strings such as "forge:block_reach", so a lookup only hits when
     * ResourceLocation.toString() gives exactly this form.
     */
    private static final Map<String, Double> PLAYER_BASELINES = Map.ofEntries(
            Map.entry("minecraft:generic.max_health", 20.0D),
            Map.entry("minecraft:generic.knockback_resistance", 0.0D),
            Map.entry("minecraft:generic.movement_speed", 0.1D),
            Map.entry("minecraft:generic.attack_damage", 1.0D),
            Map.entry("minecraft:generic.attack_knockback", 0.0D),
            Map.entry("minecraft:generic.attack_speed", 4.0D),
            Map.entry("minecraft:generic.armor", 0.0D),
            Map.entry("minecraft:generic.armor_toughness", 0.0D),
            Map.entry("minecraft:generic.luck", 0.0D),
            Map.entry("forge:swim_speed", 1.0D),
            Map.entry("forge:block_reach", 4.5D),
            Map.entry("forge:entity_reach", 3.0D),
            Map.entry("forge:step_height_addition", 0.0D),
            Map.entry("elvino:health_regeneration", 0.0D));

    private AttributeBaselineResolver() {
    }

    /**
     * Null id skips the table, and a null attribute skips the declared value. For example,
     * "forge:block_reach" returns 4.5 whatever its attribute declares, and an unlisted id whose
     * m_22082_ value is NaN or infinite gives 0.0.
     */
    public static double baseline(ResourceLocation id, Attribute attribute) {
        if (id != null) {
            Double known = PLAYER_BASELINES.get(id.toString());
            if (known != null) {
                return known;
            }
        }
        if (attribute != null) {
            double declared = attribute.m_22082_();
            if (Double.isFinite(declared)) {
                return declared;
            }
        }
        return 0.0D;
    }
}
