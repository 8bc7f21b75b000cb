/*
 * Server-side event handlers that let a player take part of a killed creature's attribute values
 * and, by chance, a recognition trait that stops creatures of that kind from targeting or hurting
 * the player unless provoked. Login, clone, respawn and dimension change reapply the saved values
 * through ElviNoData.applyAll, and most of them also send a SyncDataPacket. A kill builds a
 * candidate list, runs one weighted roll that includes a failure slice, records the stolen amount
 * and sends floating text. A per-tick handler reapplies values and heals from the regeneration
 * attribute. The nested ModBusEvents attaches the beneficial attributes to f_20532_ so that the
 * killer has an instance to compare against.
 */
package com.elvino.event;

import com.elvino.ElviNo;
import com.elvino.attribute.BeneficialAttributeClassifier;
import com.elvino.data.ElviNoData;
import com.elvino.network.FloatingTextPacket;
import com.elvino.network.ModNetwork;
import com.elvino.network.SyncDataPacket;
import com.elvino.registry.ModAttributes;
import com.elvino.trait.ProvocationTracker;
import com.elvino.trait.RecognitionTraits;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds no fields of its own; all persistent state lives in ElviNoData and in the trait and
 * provocation helpers.
 */
public final class ElviNoEvents {
    // Share of the victim's current attribute value that is transferred to the killer.
    private static final double STEAL_FRACTION = 0.50D;
    /**
     * Roll weights are relative slice widths, not probabilities. With four standard candidates
     * plus swim speed, the total is 1 + 4 + 0.3 = 5.3, so failure comes up about 18.9% of the time
     * and swim speed about 5.7%.
     */
    private static final double STANDARD_ROLL_WEIGHT = 1.0D;
    private static final double SWIM_SPEED_ROLL_WEIGHT = 0.30D;
    private static final double FAILURE_ROLL_WEIGHT = 1.0D;

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The awakened flag makes the introduction messages appear only on the first login; the
        // later apply and sync steps run on every login.
        if (!ElviNoData.isAwakened(player)) {
            ElviNoData.setAwakened(player, true);
            player.m_213846_(Component.m_237113_("✦ ")
                    .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .m_7220_(Component.m_237113_("STAT STEALER AWAKENED")
                            .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(" ✦\n")
                            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_("You were born to plunder potential. Every life you end yields one fragment of its power, chosen by fate and added to you forever. On rare kills, strength is not all you steal — even a creature's place among its own kind can become yours.")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE)));
            player.m_213846_(Component.m_237113_("Press H to open the Power Regulator.")
                    .m_130940_(ChatFormatting.GRAY));
        }
        ElviNoData.applyAll(player);
        ModNetwork.sendToPlayer(player, SyncDataPacket.from(player));
    }

    @SubscribeEvent
    public void onClone(PlayerEvent.Clone event) {
        if (!(event.getOriginal() instanceof ServerPlayer original) || !(event.getEntity() instanceof ServerPlayer clone)) return;
        // Copies the elvino tag only when the original has it, so a player without saved data gets
        // nothing copied before applyAll runs on the clone.
        if (original.getPersistentData().m_128441_("elvino")) {
            clone.getPersistentData().m_128365_("elvino", original.getPersistentData().m_128469_("elvino").m_6426_());
        }
        ElviNoData.applyAll(clone);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ElviNoData.applyAll(player);
            ModNetwork.sendToPlayer(player, SyncDataPacket.from(player));
        }
    }

    @SubscribeEvent
    public void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ElviNoData.applyAll(player);
            ModNetwork.sendToPlayer(player, SyncDataPacket.from(player));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onTargetChange(LivingChangeTargetEvent event) {
        // Only target changes toward a server player are considered, and a creature switching to
        // itself is ignored.
        if (!(event.getNewTarget() instanceof ServerPlayer player)) return;
        LivingEntity observer = event.getEntity();
        if (observer == player) return;
        if (!RecognitionTraits.recognizes(player, observer)) return;
        if (ProvocationTracker.isProvoked(observer, player)) return;
        // Cancelling the change keeps a recognizing, unprovoked creature from taking the player as
        // a target; once ProvocationTracker reports provocation, targeting is allowed again.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        // When a player hurts a recognizing Mob, the event only marks provocation and returns, so
        // the damage still goes through and the protection branch below is never checked for the
        // same event.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker && target instanceof Mob) {
            if (RecognitionTraits.recognizes(attacker, target)) ProvocationTracker.mark(target, attacker);
            return;
        }
        if (target instanceof ServerPlayer player && event.getSource().m_7639_() instanceof LivingEntity attacker
                && RecognitionTraits.recognizes(player, attacker) && !ProvocationTracker.isProvoked(attacker, player)) {
            // Damage from a recognizing, unprovoked attacker is cancelled; if that attacker is a
            // Mob currently targeting this player, its target is also cleared so it does not keep
            // trying.
            event.setCanceled(true);
            if (attacker instanceof Mob mob && mob.m_5448_() == player) mob.m_6710_(null);
        }
    }

    @SubscribeEvent
    public void onKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        LivingEntity victim = event.getEntity();

        // A player cannot plunder themselves.
        if (victim == killer) return;

        // The kill is counted before the roll, so failed plunders still raise the kill count.
        ElviNoData.incrementKills(killer);
        List<Candidate> candidates = collectCandidates(killer, victim);
        GachaResult result = rollStatGacha(killer, candidates);

        if (result.failed()) {
            Component title = Component.m_237113_("✕ PLUNDER FAILED ✕");
            Component detail = Component.m_237113_("Fate yielded no attribute.");
            // Text height is the larger of 0.80 and 0.65 times the victim's m_20206_ value; for a
            // value of 2.0 that is 1.30, and for 0.5 it is 0.80.
            ModNetwork.sendToPlayer(killer, new FloatingTextPacket(victim.m_20185_(),
                    victim.m_20186_() + Math.max(0.80D, victim.m_20206_() * 0.65D), victim.m_20189_(),
                    FloatingTextPacket.KIND_FAILURE, title, detail, 60));
        } else {
            Candidate chosen = result.candidate();
            // With a victim value of 20.0 the killer gains 10.0; addStolen returns the running
            // total for that attribute id, which is shown next to the gain.
            double stolenAmount = chosen.value * STEAL_FRACTION;
            double total = ElviNoData.addStolen(killer, chosen.id, stolenAmount);
            // Reapplying right after addStolen makes the new total take effect at once instead of
            // waiting for the periodic reapply in playerTick.
            ElviNoData.applyAll(killer);

            Component title = Component.m_237113_("✦ STAT STOLEN ✦");
            Component detail = chosen.displayName().m_6881_()
                    .m_7220_(Component.m_237113_("  +" + format(stolenAmount) + "  •  Total +" + format(total)));
            ModNetwork.sendToPlayer(killer, new FloatingTextPacket(victim.m_20185_(),
                    victim.m_20186_() + Math.max(0.80D, victim.m_20206_() * 0.65D), victim.m_20189_(),
                    FloatingTextPacket.KIND_STAT, title, detail, 60));
        }

        // The trait roll runs independently of the stat roll, so a failed plunder can still yield
        // a trait.
        RecognitionTraits.traitFrom(victim).ifPresent(trait -> {
            if (ElviNoData.hasTrait(killer, trait.key())) return;
            // The trait is granted only when the random draw is below DEFAULT_TRAIT_CHANCE, and
            // only if the killer does not already hold it and grantTrait reports success.
            if (killer.m_217043_().m_188500_() >= RecognitionTraits.DEFAULT_TRAIT_CHANCE) return;
            if (!ElviNoData.grantTrait(killer, trait.key())) return;

            // Within the victim's box inflated by 64, every Mob of the same kind that is currently
            // targeting the killer has its target cleared, so recognition takes effect
            // immediately.
            killer.m_284548_().m_6443_(Mob.class,
                            victim.m_20191_().m_82400_(64.0D),
                            mob -> mob.m_5448_() == killer && RecognitionTraits.matches(trait.key(), mob))
                    .forEach(mob -> mob.m_6710_(null));

            Component title = Component.m_237113_("✦ ESSENCE STOLEN — ").m_7220_(trait.name()).m_7220_(Component.m_237113_(" ✦"));
            Component detail = Component.m_237113_("You stole its place among its kind. The recognition is permanent.");
            ModNetwork.sendToPlayer(killer, new FloatingTextPacket(victim.m_20185_(),
                    victim.m_20186_() + Math.max(1.35D, victim.m_20206_() * 0.85D), victim.m_20189_(),
                    FloatingTextPacket.KIND_TRAIT, title, detail, 120));
        });
        // One sync is sent after the stat and trait steps, so the client receives both changes
        // together.
        ModNetwork.sendToPlayer(killer, SyncDataPacket.from(killer));
    }

    /**
     * All stealable attributes compete in one unified roll. Each attribute
     * occupies a slice of the total weighted space proportional to its
     * roll weight — a higher weight means a wider slice and therefore
     * a higher chance of being rolled. The failure slice must also be exceeded,
     * so the killer always has a proportional chance of leaving
     * with nothing, regardless of how many attributes are in the pool.
     *
     * <pre>
     *   totalWeight = FAILURE_ROLL_WEIGHT + Σ(attr.weight)
     *   r           = random() × totalWeight
     *   if r < FAILURE_ROLL_WEIGHT     → failure
     *   else walk attributes in order, subtracting each weight from r until r fits
     * </pre>
     *
     * Example with three attributes of weight 2, 5, 3 and failure weight 10:
     * <pre>
     *   totalWeight = 20
     *   [0–10)  → failure          (50 %)
     *   [10–12) → attr with w=2    (10 %)
     *   [12–17) → attr with w=5    (25 %)
     *   [17–20) → attr with w=3    (15 %)
     * </pre>
     *
     * Returns {@link GachaResult#failure()} when the killer receives nothing.
     * Returns {@link GachaResult#success} with the rolled candidate otherwise.
     */
    private GachaResult rollStatGacha(ServerPlayer killer, List<Candidate> candidates) {
        // The failure weight is always part of the total, so an empty candidate list gives a total
        // of 1.0, and every roll in [0, 1) then lands in the failure slice.
        double totalWeight = FAILURE_ROLL_WEIGHT;
        for (Candidate candidate : candidates) totalWeight += candidate.weight;

        double roll = killer.m_217043_().m_188500_() * totalWeight;

        // Failure slice: [0, FAILURE_ROLL_WEIGHT)
        if (roll < FAILURE_ROLL_WEIGHT) return GachaResult.failure();
        roll -= FAILURE_ROLL_WEIGHT;

        // Walk each attribute's slice using its individual weight
        for (Candidate candidate : candidates) {
            // Candidates are checked in list order, which changes where each slice sits but not
            // its width or chance.
            if (roll < candidate.weight) return GachaResult.success(candidate);
            roll -= candidate.weight;
        }

        // Floating-point edge safety: no candidate was hit, treat as failure
        return GachaResult.failure();
    }

    private static double rollWeight(ResourceLocation id) {
        String path = id.m_135815_().toLowerCase(Locale.ROOT);
        // Swim speed attributes are matched by exact id or by a lower-cased path containing either
        // spelling, and they get a reduced weight; every other id gets the standard weight.
        return id.toString().equals("forge:swim_speed") || path.contains("swim_speed") || path.contains("swimspeed")
                ? SWIM_SPEED_ROLL_WEIGHT
                : STANDARD_ROLL_WEIGHT;
    }

    private List<Candidate> collectCandidates(ServerPlayer killer, LivingEntity victim) {
        List<Candidate> candidates = new ArrayList<>();

        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            if (id == null) continue;
            // Health regeneration is skipped here because it is added after the loop as a combined
            // candidate.
            if (attribute == ModAttributes.HEALTH_REGENERATION.get()) continue;
            if (!BeneficialAttributeClassifier.isBeneficial(id, attribute)) continue;

            AttributeInstance victimInstance = victim.m_21051_(attribute);
            AttributeInstance playerInstance = killer.m_21051_(attribute);
            // An attribute counts only when both victim and killer have an instance, which is why
            // ModBusEvents tries to attach every beneficial attribute to f_20532_.
            if (victimInstance == null || playerInstance == null) continue;

            double value = victimInstance.m_22135_();
            // Zero, negative, NaN and infinite values are dropped, so every candidate contributes
            // a positive amount.
            if (!Double.isFinite(value) || value <= 1.0E-9D) continue;
            candidates.add(new Candidate(id, value, attribute.m_22087_(), rollWeight(id)));
        }

        // The permanent regen attribute and the Regeneration effect are combined into
        // a single health-per-second candidate.
        double regenerationPerSecond = 0.0D;
        AttributeInstance permanentRegen = victim.m_21051_(ModAttributes.HEALTH_REGENERATION.get());
        if (permanentRegen != null && Double.isFinite(permanentRegen.m_22135_()))
            regenerationPerSecond += Math.max(0.0D, permanentRegen.m_22135_());

        MobEffectInstance effect = victim.m_21124_(MobEffects.f_19605_);
        if (effect != null) {
            int amplifier = effect.m_19564_();
            // Converts the effect amplifier into a healing interval. Amplifier 0 gives 50 ticks,
            // or 20/50 = 0.4 per second; amplifier 1 gives 25 ticks, or 0.8 per second; amplifier
            // 5 and above reach the 1-tick floor, or 20 per second.
            int intervalTicks = Math.max(1, 50 >> Math.min(amplifier, 30));
            regenerationPerSecond += 20.0D / intervalTicks;
        }

        // This candidate is added only when the attribute, the effect or both give a positive
        // rate.
        if (regenerationPerSecond > 1.0E-9D) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(ModAttributes.HEALTH_REGENERATION.get());
            if (id != null) {
                candidates.add(new Candidate(id, regenerationPerSecond,
                        ModAttributes.HEALTH_REGENERATION.get().m_22087_(), rollWeight(id)));
            }
        }

        return candidates;
    }

    @SubscribeEvent
    public void playerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at the END phase and only on the server side.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player)) return;

        // Periodically reapply the stolen attribute values.
        if (player.f_19797_ % 100 == 0) ElviNoData.applyAll(player);

        AttributeInstance regen = player.m_21051_(ModAttributes.HEALTH_REGENERATION.get());
        // Healing is skipped when m_21223_ is at or below zero or already at or above m_21233_.
        if (regen == null || player.m_21223_() <= 0.0F || player.m_21223_() >= player.m_21233_()) return;
        double perSecond = regen.m_22135_();
        if (!Double.isFinite(perSecond) || perSecond <= 0.0D) return;
        double missing = player.m_21233_() - player.m_21223_();
        // Each tick heals one twentieth of the per-second rate, capped at what is missing; at 2.0
        // per second that is 0.1 per tick, and with 0.05 missing only 0.05 is passed to m_5634_.
        double amount = Math.min(missing, perSecond / 20.0D);
        if (amount > 0.0D) player.m_5634_((float) Math.min(amount, Float.MAX_VALUE));
    }

    /**
     * Picks precision by magnitude: 2.5e9 prints as 2.500e+09, 12345.678 as 12,345.68, 12.345 with
     * two decimals, and 3.14159 as 3.1416. Locale.ROOT keeps the separators fixed.
     */
    private static String format(double value) {
        double abs = Math.abs(value);
        if (abs >= 1_000_000_000D) return String.format(Locale.ROOT, "%.3e", value);
        if (abs >= 1_000D) return String.format(Locale.ROOT, "%,.2f", value);
        if (abs >= 10D) return String.format(Locale.ROOT, "%.2f", value);
        return String.format(Locale.ROOT, "%.4f", value);
    }

    /**
     * The value is the victim's current attribute value, or the combined regeneration rate, before
     * STEAL_FRACTION is applied; the weight comes from rollWeight.
     */
    private record Candidate(ResourceLocation id, double value, String translationKey, double weight) {
        Component displayName() { return Component.m_237115_(translationKey); }
    }

    /**
     * A null candidate encodes failure, so callers must check failed() before calling candidate().
     */
    private record GachaResult(Candidate candidate) {
        static GachaResult failure() { return new GachaResult(null); }
        static GachaResult success(Candidate candidate) { return new GachaResult(candidate); }
        boolean failed() { return candidate == null; }
    }

    public static final class ModBusEvents {
        private ModBusEvents() {}

        /**
         * For each beneficial attribute that f_20532_ does not already have, the attribute is
         * added with the base from autoAttachBase. A RuntimeException for one attribute is logged
         * and the loop moves on, so one bad attribute does not stop the others from being
         * attached.
         */
        public static void addUniversalPlayerAttributes(EntityAttributeModificationEvent event) {
            for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
                ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
                if (id == null || !BeneficialAttributeClassifier.isBeneficial(id, attribute)) continue;
                try {
                    if (!event.has(EntityType.f_20532_, attribute)) {
                        event.add(EntityType.f_20532_, attribute, BeneficialAttributeClassifier.autoAttachBase(attribute));
                    }
                } catch (RuntimeException exception) {
                    ElviNo.LOGGER.warn("Could not attach stealable attribute {} to players; that attribute will be skipped when no player instance exists.", id, exception);
                }
            }
        }
    }
}
