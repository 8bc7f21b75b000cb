// Stand-in for Minecraft 1.20.1's LivingEntity (not the real game): attributes from its type, health, effects, and the
// server-side hurt and death that post Forge's LivingHurtEvent and LivingDeathEvent.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaults().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        health = m_21233_();
    }

    /** getAttribute: null when the entity's type has no such attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21051_(Attributes.MAX_HEALTH).m_22135_();
    }

    /** setHealth: kept within 0..max health. */
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(m_21233_(), value));
    }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0.0F) m_21153_(health + amount);
    }

    public boolean isAlive() {
        return !dead && health > 0.0F;
    }

    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** Damage on the server: LivingHurtEvent may cancel or change it; at no health the entity dies. */
    public boolean hurt(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !isAlive()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) return false;
        m_21153_(health - event.getAmount());
        if (health <= 0.0F) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        m_9236_().removeEntity(this);
    }
}
