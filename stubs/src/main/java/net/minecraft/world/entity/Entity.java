// Stand-in for Minecraft 1.20.1's Entity (not the real game): position, box, UUID, tick count, random and Forge's
// persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    /** tickCount */
    public int f_19797_;
    /** The entity's random; the host may seed or replace it. */
    public RandomSource random = RandomSource.create(System.nanoTime());
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** Forge's per-entity data that the game saves with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public void setPersistentData(CompoundTag data) {
        persistentData = data;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() {
        return x;
    }

    /** getY */
    public double m_20186_() {
        return y;
    }

    /** getZ */
    public double m_20189_() {
        return z;
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.height();
    }

    /** getBoundingBox: feet at the position. */
    public AABB m_20191_() {
        double half = type.width() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    /** distanceToSqr */
    public double m_20275_(double toX, double toY, double toZ) {
        double dx = x - toX;
        double dy = y - toY;
        double dz = z - toZ;
        return dx * dx + dy * dy + dz * dz;
    }
}
