// Stand-in for Minecraft 1.20.1's vanilla attributes (not the real game): the ones the mod's baselines name, plus follow
// range and zombie reinforcements, with their usual defaults and ranges.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every attribute here is marked syncable through m_22084_(true), unlike the game, which marks
 * only some of them as synced to clients.
 */
public final class Attributes {
    public static final Attribute MAX_HEALTH = register("generic.max_health", 20.0D, 1.0D, 1024.0D);
    public static final Attribute FOLLOW_RANGE = register("generic.follow_range", 32.0D, 0.0D, 2048.0D);
    public static final Attribute KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
    public static final Attribute MOVEMENT_SPEED = register("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Attribute ATTACK_DAMAGE = register("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Attribute ATTACK_KNOCKBACK = register("generic.attack_knockback", 0.0D, 0.0D, 5.0D);
    public static final Attribute ATTACK_SPEED = register("generic.attack_speed", 4.0D, 0.0D, 1024.0D);
    public static final Attribute ARMOR = register("generic.armor", 0.0D, 0.0D, 30.0D);
    public static final Attribute ARMOR_TOUGHNESS = register("generic.armor_toughness", 0.0D, 0.0D, 20.0D);
    public static final Attribute LUCK = register("generic.luck", 0.0D, -1024.0D, 1024.0D);
    public static final Attribute SPAWN_REINFORCEMENTS_CHANCE = register("zombie.spawn_reinforcements", 0.0D, 0.0D, 1.0D);

    private Attributes() {
    }

    private static Attribute register(String path, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute.name." + path, defaultValue, min, max).m_22084_(true);
        // This stub registers into ForgeRegistries.ATTRIBUTES, while the game registers its
        // vanilla attributes into its built-in attribute registry.
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", path), attribute);
        return attribute;
    }
}
