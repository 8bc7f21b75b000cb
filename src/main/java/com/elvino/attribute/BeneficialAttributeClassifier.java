/*
 * Decides by name whether raising an attribute helps its holder. The id is first checked against
 * an exact deny list. Then the id and the attribute's m_22087_ text are joined and normalised to
 * one underscore-separated lowercase string. That string is searched for allow tokens first, then
 * deny tokens, and anything unmatched counts as beneficial.
 */
package com.elvino.attribute;

import com.elvino.registry.ModAttributes;

import java.util.Locale;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

public final class BeneficialAttributeClassifier {
    /**
     * Compared against the lowercased full id, so these must be written in lowercase with their
     * namespace.
     */
    private static final Set<String> EXACT_DENY = Set.of(
            "minecraft:generic.follow_range",
            "minecraft:zombie.spawn_reinforcements",
            "forge:entity_gravity",
            "forge:nametag_distance");

    /**
     * Checked before DENY_TOKENS, so an id like "x:damage_taken_reduction" is allowed even though
     * it also contains the deny token "damage_taken".
     */
    private static final String[] STRONG_ALLOW = {
            "damage_reduction", "damage_taken_reduction", "damage_received_reduction",
            "incoming_damage_reduction", "cooldown_reduction", "cooldown_recovery",
            "cost_reduction", "resource_cost_reduction", "gravity_resistance",
            "gravity_reduction", "fall_damage_resistance", "fall_damage_reduction",
            "recoil_reduction", "spread_reduction", "inaccuracy_reduction",
            "negative_effect_resistance", "debuff_resistance"
    };

    /**
     * Matched as plain substrings, so short tokens catch many names: "mass" hits any text
     * containing those letters, and "ai_" hits any text with "ai" before a separator.
     */
    private static final String[] DENY_TOKENS = {
            "entity_gravity", "gravity_strength", "gravity_force", "gravity_amount",
            "fall_speed", "falling_speed", "fall_velocity", "fall_acceleration",
            "nametag", "name_tag", "nameplate", "render_distance", "render_range",
            "rendering_range", "culling_range", "view_distance", "tracking_distance", "tracking_range",
            "follow_range", "followrange", "aggro_range", "aggression_range", "hostility_range",
            "detection_range", "detect_range", "targeting_range", "target_range", "awareness_range",
            "search_range", "sense_range", "sensing_range", "pathfinding", "navigation_range",
            "reinforcement", "spawn_reinforcement", "spawn_chance", "summon_chance", "despawn",
            "ai_range", "ai_", "_ai",
            "damage_taken", "damage_received", "incoming_damage", "hurt_multiplier",
            "hurt_time", "vulnerability", "weakness", "damage_vulnerability",
            "knockback_taken", "knockback_received",
            "stun_duration", "freeze_duration", "burn_duration", "poison_duration",
            "negative_effect_duration", "debuff_duration", "fall_damage_multiplier",
            "mana_cost", "energy_cost", "stamina_cost", "resource_cost", "ability_cost",
            "spell_cost", "cooldown_duration", "cooldown_time", "recharge_time", "cast_delay",
            "drain_rate", "consumption_rate", "resource_drain", "mana_drain", "energy_drain",
            "stamina_drain", "exhaustion", "hunger_rate", "thirst_rate", "depletion_rate",
            "recoil", "spread", "inaccuracy", "aim_error",
            "entity_scale", "model_scale", "render_scale", "hitbox_scale", "bounding_box",
            "body_width", "body_height", "entity_width", "entity_height", "mass", "weight"
    };

    private BeneficialAttributeClassifier() {
    }

    /**
     * An attribute with no registry key is never beneficial.
     */
    public static boolean isBeneficial(Attribute attribute) {
        ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
        return id != null && isBeneficial(id, attribute);
    }

    public static boolean isBeneficial(ResourceLocation id, Attribute attribute) {
        // Checked before the null checks, so the mod's own regeneration attribute is accepted
        // whatever id is passed.
        if (attribute == ModAttributes.HEALTH_REGENERATION.get()) {
            return true;
        }
        if (id == null || attribute == null) {
            return false;
        }
        String idString = id.toString().toLowerCase(Locale.ROOT);
        if (EXACT_DENY.contains(idString)) {
            return false;
        }
        // Dots, dashes, colons and slashes all become underscores, so "forge:entity_gravity" turns
        // into "forge_entity_gravity" and matches the "entity_gravity" token.
        String semantic = (idString + " " + attribute.m_22087_())
                .toLowerCase(Locale.ROOT)
                .replace('.', '_')
                .replace('-', '_')
                .replace(':', '_')
                .replace('/', '_');
        if (containsAny(semantic, STRONG_ALLOW)) {
            return true;
        }
        if (containsAny(semantic, DENY_TOKENS)) {
            return false;
        }
        // Default is permissive, so an unknown attribute with no matching token is treated as
        // beneficial and its ceiling gets raised.
        return true;
    }

    /**
     * Same fallback as the resolver's second step but without its table: a NaN or infinite
     * m_22082_ value, or a null attribute, gives 0.0.
     */
    public static double autoAttachBase(Attribute attribute) {
        if (attribute == null) {
            return 0.0D;
        }
        double value = attribute.m_22082_();
        return Double.isFinite(value) ? value : 0.0D;
    }

    private static boolean containsAny(String text, String[] tokens) {
        for (String token : tokens) {
            if (text.contains(token)) {
                return true;
            }
        }
        return false;
    }
}
