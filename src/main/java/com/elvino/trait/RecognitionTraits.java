/*
 * Maps a killed creature to a kinship trait and later decides whether an observing creature
 * recognizes a player who holds such traits. traitFrom yields either one of six fixed family keys
 * or an "entity:" key built from the registry id. matches and displayName parse those same keys,
 * so the key formats must stay consistent across all three. recognizes walks the player's owned
 * traits from ElviNoData and stops at the first match.
 */
package com.elvino.trait;

import com.elvino.data.ElviNoData;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.raid.Raider;
import net.minecraftforge.registries.ForgeRegistries;

public final class RecognitionTraits {
    public static final double DEFAULT_TRAIT_CHANCE = 0.02D;

    private static final String FAMILY_ZOMBIE = "family:zombie";
    private static final String FAMILY_SKELETON = "family:skeleton";
    private static final String FAMILY_SPIDER = "family:spider";
    private static final String FAMILY_ENDERMAN = "family:enderman";
    private static final String FAMILY_PIGLIN = "family:piglin";
    private static final String FAMILY_RAIDER = "family:raider";
    private static final String ENTITY_PREFIX = "entity:";

    private RecognitionTraits() {
    }

    /**
     * Checks run in order, so any Zombie subclass gets the zombie family key rather than a
     * per-entity key; family keys take priority over the generic path.
     */
    public static Optional<Trait> traitFrom(LivingEntity victim) {
        if (victim instanceof Zombie)
            return Optional.of(family(FAMILY_ZOMBIE, "Zombie Kinship", "Zombies recognize you as one of their own."));
        if (victim instanceof AbstractSkeleton)
            return Optional.of(family(FAMILY_SKELETON, "Skeleton Kinship", "Skeletons recognize you as one of their own."));
        if (victim instanceof Spider)
            return Optional.of(family(FAMILY_SPIDER, "Spider Kinship", "Spiders recognize you as one of their own."));
        if (victim instanceof EnderMan)
            return Optional.of(family(FAMILY_ENDERMAN, "Enderman Kinship", "Endermen recognize you as one of their own."));
        if (victim instanceof AbstractPiglin)
            return Optional.of(family(FAMILY_PIGLIN, "Piglin Kinship", "Piglins recognize you as one of their own."));
        if (victim instanceof Raider)
            return Optional.of(family(FAMILY_RAIDER, "Raider Kinship", "Raiders recognize you as affiliated with their kind."));
        // Living entities that are not a Mob fall through to the final empty result.
        if (victim instanceof Mob mob) {
            // Only hostile mobs (or ones currently targeting something) grant a per-entity trait.
            if (!(victim instanceof Enemy) && victim.m_6095_().m_20674_() != MobCategory.MONSTER && mob.m_5448_() == null) {
                // For example, a passive mob with no target yields nothing, but the same mob
                // yields a trait if it was targeting something when it died.
                return Optional.empty();
            }
            // The key becomes "entity:" followed by the full namespace:path id, which matches and
            // displayName split off after the prefix.
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
            if (id == null) return Optional.empty();
            // The name is captured as plain text when the trait is created, whereas displayName
            // rebuilds it from the registry each time.
            String entityName = victim.m_6095_().m_20676_().getString();
            return Optional.of(new Trait(ENTITY_PREFIX + id,
                    Component.m_237113_(entityName + " Kinship"),
                    Component.m_237113_(entityName + " creatures recognize you as one of their own.")));
        }
        return Optional.empty();
    }

    /**
     * Linear scan over the owned traits; a player with no traits is never recognized.
     */
    public static boolean recognizes(ServerPlayer player, LivingEntity observer) {
        for (String traitKey : ElviNoData.getOwnedTraits(player)) {
            if (matches(traitKey, observer)) return true;
        }
        return false;
    }

    public static boolean matches(String traitKey, LivingEntity observer) {
        return switch (traitKey) {
            case FAMILY_ZOMBIE -> observer instanceof Zombie;
            case FAMILY_SKELETON -> observer instanceof AbstractSkeleton;
            case FAMILY_SPIDER -> observer instanceof Spider;
            case FAMILY_ENDERMAN -> observer instanceof EnderMan;
            case FAMILY_PIGLIN -> observer instanceof AbstractPiglin;
            case FAMILY_RAIDER -> observer instanceof Raider;
            default -> {
                // Keys that are neither a family key nor prefixed never match.
                if (!traitKey.startsWith(ENTITY_PREFIX)) yield false;
                // The parsed id may be null, and both a null id and an unregistered observer type
                // lead to false.
                ResourceLocation wanted = ResourceLocation.m_135820_(traitKey.substring(ENTITY_PREFIX.length()));
                ResourceLocation actual = ForgeRegistries.ENTITY_TYPES.getKey(observer.m_6095_());
                // Matching is by exact entity type, so unlike the family keys, a subtype of the
                // killed creature does not count.
                yield wanted != null && wanted.equals(actual);
            }
        };
    }

    public static Component displayName(String traitKey) {
        return switch (traitKey) {
            case FAMILY_ZOMBIE -> Component.m_237113_("Zombie Kinship");
            case FAMILY_SKELETON -> Component.m_237113_("Skeleton Kinship");
            case FAMILY_SPIDER -> Component.m_237113_("Spider Kinship");
            case FAMILY_ENDERMAN -> Component.m_237113_("Enderman Kinship");
            case FAMILY_PIGLIN -> Component.m_237113_("Piglin Kinship");
            case FAMILY_RAIDER -> Component.m_237113_("Raider Kinship");
            default -> {
                // Falls back to the raw key text when the key is not recognized or its entity type
                // is not currently registered.
                if (!traitKey.startsWith(ENTITY_PREFIX)) yield Component.m_237113_(traitKey);
                ResourceLocation id = ResourceLocation.m_135820_(traitKey.substring(ENTITY_PREFIX.length()));
                EntityType<?> type = id == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id) ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
                yield type == null ? Component.m_237113_(traitKey) : Component.m_237113_(type.m_20676_().getString() + " Kinship");
            }
        };
    }

    /**
     * The names passed in here repeat displayName's literals, so changing one without the other
     * makes the two disagree.
     */
    private static Trait family(String key, String name, String description) {
        return new Trait(key, Component.m_237113_(name), Component.m_237113_(description));
    }

    /**
     * Only key is parsed by matches and displayName; name and description carry the text.
     */
    public record Trait(String key, Component name, Component description) {
    }
}
