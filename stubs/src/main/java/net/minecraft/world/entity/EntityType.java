// Stand-in for Minecraft 1.20.1's EntityType (not the real game): a registered kind of entity with its size, category
// and default attributes (what the game's attribute suppliers hold).
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityType<T extends Entity> {
    /**
     * Lacks the nametag-distance and entity-gravity attributes that Forge adds to every living
     * entity in the game.
     */
    private static final Map<Attribute, Double> LIVING = with(new LinkedHashMap<>(), Attributes.MAX_HEALTH, 20.0D,
            Attributes.KNOCKBACK_RESISTANCE, 0.0D, Attributes.MOVEMENT_SPEED, 0.7D, Attributes.ARMOR, 0.0D,
            Attributes.ARMOR_TOUGHNESS, 0.0D, ForgeMod.SWIM_SPEED, 1.0D, ForgeMod.STEP_HEIGHT_ADDITION, 0.0D);
    private static final Map<Attribute, Double> MOB = with(LIVING, Attributes.FOLLOW_RANGE, 16.0D, Attributes.ATTACK_KNOCKBACK, 0.0D);
    private static final Map<Attribute, Double> MONSTER = with(MOB, Attributes.ATTACK_DAMAGE, 2.0D);

    /** PLAYER */
    public static final EntityType<Player> f_20532_ = register("player", null, MobCategory.MISC, 0.6F, 1.8F,
            with(LIVING, Attributes.ATTACK_DAMAGE, 1.0D, Attributes.MOVEMENT_SPEED, 0.1D, Attributes.ATTACK_SPEED, 4.0D,
                    Attributes.LUCK, 0.0D, ForgeMod.BLOCK_REACH, 4.5D, ForgeMod.ENTITY_REACH, 3.0D));
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F,
            with(MONSTER, Attributes.FOLLOW_RANGE, 35.0D, Attributes.MOVEMENT_SPEED, 0.23D, Attributes.ATTACK_DAMAGE, 3.0D,
                    Attributes.ARMOR, 2.0D, Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0D));
    public static final EntityType<Husk> HUSK = register("husk", Husk::new, MobCategory.MONSTER, 0.6F, 1.95F, ZOMBIE.defaults);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F,
            with(MONSTER, Attributes.MOVEMENT_SPEED, 0.25D));
    public static final EntityType<Spider> SPIDER = register("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F,
            with(MONSTER, Attributes.MAX_HEALTH, 16.0D, Attributes.MOVEMENT_SPEED, 0.3D));
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, MobCategory.MONSTER, 0.6F, 1.7F,
            with(MONSTER, Attributes.MOVEMENT_SPEED, 0.25D));
    public static final EntityType<Cow> COW = register("cow", Cow::new, MobCategory.CREATURE, 0.9F, 1.4F,
            with(MOB, Attributes.MAX_HEALTH, 10.0D, Attributes.MOVEMENT_SPEED, 0.2D));

    private final Factory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String descriptionId;
    private final Map<Attribute, Double> defaults;

    private EntityType(Factory<T> factory, MobCategory category, float width, float height, String descriptionId,
                       Map<Attribute, Double> defaults) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.descriptionId = descriptionId;
        this.defaults = new LinkedHashMap<>(defaults);
    }

    private static <T extends Entity> EntityType<T> register(String path, Factory<T> factory, MobCategory category,
                                                              float width, float height, Map<Attribute, Double> defaults) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, "entity.minecraft." + path, defaults);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    private static Map<Attribute, Double> with(Map<Attribute, Double> base, Object... pairs) {
        Map<Attribute, Double> out = new LinkedHashMap<>(base);
        for (int i = 0; i < pairs.length; i += 2) out.put((Attribute) pairs[i], (Double) pairs[i + 1]);
        return out;
    }

    /** A new entity of this type in the level (not yet added to it). */
    public T create(Level level) {
        // The player type has a null factory, so this throws NullPointerException, where the
        // game's create returns null for players.
        return factory.create(this, level);
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return category;
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(descriptionId);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    /** Default attribute values; EntityAttributeModificationEvent adds to them. */
    public Map<Attribute, Double> defaults() {
        return defaults;
    }

    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
