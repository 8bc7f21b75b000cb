// Stand-in for Minecraft 1.20.1's Mob (not the real game): a target that Forge's LivingChangeTargetEvent may refuse;
// a mob hurt by a living attacker turns on it, and it hits its target with its attack damage.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget: on the server a cancelled LivingChangeTargetEvent keeps the old target. */
    public void m_6710_(LivingEntity newTarget) {
        if (!m_9236_().f_46443_) {
            LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            newTarget = event.getNewTarget();
        }
        target = newTarget;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean hurt = super.hurt(source, amount);
        if (hurt && isAlive() && source.m_7639_() instanceof LivingEntity attacker) m_6710_(attacker);
        return hurt;
    }

    /** One melee hit on its current target. */
    public boolean attackTarget() {
        AttributeInstance damage = m_21051_(Attributes.ATTACK_DAMAGE);
        return target != null && damage != null && target.hurt(new DamageSource(this), (float) damage.m_22135_());
    }
}
