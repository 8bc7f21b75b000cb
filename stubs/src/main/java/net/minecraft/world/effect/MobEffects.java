// Stand-in for Minecraft 1.20.1's MobEffects (not the real game).
package net.minecraft.world.effect;

public final class MobEffects {
    /** REGENERATION */
    public static final MobEffect f_19605_ = new MobEffect();

    private MobEffects() {
    }
}
