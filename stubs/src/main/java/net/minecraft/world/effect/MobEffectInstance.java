// Stand-in for Minecraft 1.20.1's MobEffectInstance (not the real game).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.amplifier = amplifier;
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }
}
