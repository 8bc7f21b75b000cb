/*
 * Checks the server rules for stealing attributes on kills. A kill rolls a weighted slice that
 * either fails or takes part of one of the victim's stats. ElviNoData stores the amounts per
 * player and applies them as one modifier each, and target totals are clamped between a baseline
 * and the full bonus. ProvocationTracker marks mobs per player for a set number of ticks. Each
 * test uses its own player names on the started server.
 */
package com.elvino;

import static com.elvino.ServerJobsTest.DAMAGE;
import static com.elvino.ServerJobsTest.HEALTH;
import static com.elvino.ServerJobsTest.REGEN;
import static com.elvino.ServerJobsTest.kill;
import static com.elvino.attribute.AttributeBaselineResolver.baseline;
import static com.elvino.attribute.BeneficialAttributeClassifier.isBeneficial;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvino.data.ElviNoData;
import com.elvino.network.FloatingTextPacket;
import com.elvino.network.ModNetwork;
import com.elvino.registry.ModAttributes;
import com.elvino.trait.ProvocationTracker;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The rules J3 to J8 rest on: the roll, the classifier, baselines, targets, modifiers, provocation, stored amounts. */
class ServerRulesTest {
    private final MinecraftServer server = Launcher.start();

    private static ResourceLocation id(String text) {
        return new ResourceLocation(text);
    }

    /**
     * Only the description id matters to the classifier, and the NaN default is the value that
     * baseline must reject below.
     */
    private static Attribute named(String descriptionId) {
        return new RangedAttribute(descriptionId, Double.NaN, 0.0D, 1.0D);
    }

    @Test
    void rollSlicesFollowTheWeightsAndAnEmptyPoolAlwaysFails() {
        ServerPlayer victim = server.logIn("RuleRollVictim");
        ElviNoData.addStolen(victim, REGEN, 2.0D);
        ElviNoData.applyAll(victim);
        victim.addEffect(new MobEffectInstance(MobEffects.f_19605_, 200, 1));
        ServerPlayer player = server.logIn("RuleRoll");
        // Zombie: failure [0, 1), max health [1, 2), speed, attack damage, armor, swim speed [5, 5.3).
        assertTrue(kill(player, server.spawn(EntityType.ZOMBIE, 0, 64, 0), 0.18).get(0).contains("PLUNDER FAILED"));
        // The rolls read as fractions of the 5.3 total: 0.18 × 5.3 = 0.954 failed above, 0.19 ×
        // 5.3 ≈ 1.007 hits max health, and 0.95 × 5.3 = 5.035 hits swim speed.
        kill(player, server.spawn(EntityType.ZOMBIE, 0, 64, 0), 0.19);
        // 10 is half of a zombie's 20 max health, and the map holds nothing else, so the failed
        // roll stored nothing.
        assertEquals(Map.of(HEALTH, 10.0D), ElviNoData.getAllStolen(player));
        kill(player, server.spawn(EntityType.ZOMBIE, 0, 64, 0), 0.95);
        assertEquals(0.5D, ElviNoData.getStolen(player, id("forge:swim_speed")));
        // Player victim: failure 1, six stats 5.3, then one regeneration slice [7.3, 8.3) for 2 stolen + 0.8 (amplifier 1).
        kill(player, victim, 0.885);
        // 0.885 × 8.3 ≈ 7.35 lands in the last slice, and 1.4 is half of 2.8, allowing for
        // floating error.
        assertEquals(1.4D, ElviNoData.getStolen(player, REGEN), 1.0E-12D);

        // built is assigned only after the Zombie constructor returns, so lookups made during
        // construction still see false and reach the real attributes. Every later lookup returns
        // null, which leaves the roll nothing but failure.
        Zombie hollow = new Zombie(EntityType.ZOMBIE, server.overworld()) {
            private boolean built = true;

            @Override
            public AttributeInstance m_21051_(Attribute attribute) {
                return built ? null : super.m_21051_(attribute);
            }
        };
        ModNetwork.CHANNEL.clientReceived().clear();
        player.random = () -> 0.999D;
        hollow.die(new DamageSource(player));
        // Even a 0.999 roll yields a failure packet because no stat slice is left, and the clear
        // above makes this the first packet.
        FloatingTextPacket text = (FloatingTextPacket) ModNetwork.CHANNEL.clientReceived().get(0);
        assertEquals(FloatingTextPacket.KIND_FAILURE, text.kind());
        // Three zombies, the player victim and the hollow zombie make 5, so failed plunders still
        // count as kills.
        assertEquals(5, ElviNoData.getKills(player));
        server.logOut(player);
        server.logOut(victim);
    }

    @Test
    void classifierChecksOwnAttributeThenExactDenyThenStrongAllowThenDenyTokens() {
        // The mod's own attribute is beneficial even when paired with a follow_range id.
        assertTrue(isBeneficial(id("generic.follow_range"), ModAttributes.HEALTH_REGENERATION.get()));
        // An exact deny on the id wins over the resistance in the description.
        assertFalse(isBeneficial(id("forge:entity_gravity"), named("x.gravity_resistance")));
        // recoil_reduction is a strong allow, so it beats the recoil deny token that rejects
        // x:recoil next.
        assertTrue(isBeneficial(id("x:recoil_reduction"), named("x.plain")));
        assertFalse(isBeneficial(id("x:recoil"), named("x.plain")));
        assertFalse(isBeneficial(id("x:plain"), named("x.body-mass")));
        assertFalse(isBeneficial(id("x:follow-range"), named("x.plain")));
        assertTrue(isBeneficial(id("x:jump_power"), named("x.jump_power")));
        assertFalse(isBeneficial(null, named("x.plain")));
        assertFalse(isBeneficial(id("x:plain"), null));
        // The one-argument form gives false for an attribute that was never registered.
        assertFalse(isBeneficial(named("x.unregistered")));
    }

    @Test
    void baselinesPreferThePlayerTableThenAFiniteDeclaredDefault() {
        // This 0.1 comes from the player table, because the attribute's own declared default is
        // 0.7.
        assertEquals(0.1D, baseline(id("generic.movement_speed"), Attributes.MOVEMENT_SPEED));
        assertEquals(32.0D, baseline(id("generic.follow_range"), Attributes.FOLLOW_RANGE));
        assertEquals(32.0D, baseline(null, Attributes.FOLLOW_RANGE));
        // x.odd declares NaN, which is not finite, so the result falls back to 0.0. With nothing
        // given at all, the result is also 0.0.
        assertEquals(0.0D, baseline(id("x:odd"), named("x.odd")));
        assertEquals(0.0D, baseline(null, null));
    }

    @Test
    void targetsClampBetweenBaselineAndFullWithAToleranceThatGrowsWithTheTotal() {
        ServerPlayer player = server.logIn("RuleTarget");
        ElviNoData.addStolen(player, HEALTH, 10.0D);
        // Health starts from a baseline of 20, and the full total is 20 + 10 = 30. A target of 5
        // therefore reads back as 20 and is not full power.
        ElviNoData.setTargetTotal(player, HEALTH, 5.0D);
        assertEquals(20.0D, ElviNoData.getTargetTotal(player, HEALTH));
        assertFalse(ElviNoData.isFullPower(player, HEALTH));
        // A value above 30, NaN, and a value 1e-10 short of 30 all count as full and read back as
        // 30.
        for (double full : new double[] {100.0D, Double.NaN, 30.0D - 1.0E-10D}) {
            ElviNoData.setTargetTotal(player, HEALTH, full);
            assertTrue(ElviNoData.isFullPower(player, HEALTH));
            assertEquals(30.0D, ElviNoData.getTargetTotal(player, HEALTH));
        }
        // At this size, 1e-8 short falls outside the tolerance, so it is kept as an explicit
        // limit.
        ElviNoData.setTargetTotal(player, HEALTH, 30.0D - 1.0E-8D);
        assertEquals(Map.of(HEALTH, 30.0D - 1.0E-8D), ElviNoData.getAllExplicitLimits(player));

        ResourceLocation reach = id("forge:block_reach");
        ElviNoData.addStolen(player, reach, 1.0E13D);
        // Near a total of 1e13 the tolerance is wider: 5 short still counts as full, but 20 short
        // does not.
        ElviNoData.setTargetTotal(player, reach, 1.0E13D - 5.0D);
        assertTrue(ElviNoData.isFullPower(player, reach));
        ElviNoData.setTargetTotal(player, reach, 1.0E13D - 20.0D);
        assertFalse(ElviNoData.isFullPower(player, reach));
        server.logOut(player);
    }

    @Test
    void applyAllReplacesTheModifierAndRemovesItWhenNoBonusIsLeft() {
        ServerPlayer player = server.logIn("RuleModifier");
        AttributeInstance damage = player.m_21051_(Attributes.ATTACK_DAMAGE);
        ElviNoData.addStolen(player, DAMAGE, 4.0D);
        // The player's attack damage of 1 plus the 4 stolen gives 5.
        ElviNoData.applyAll(player);
        assertEquals(5.0D, damage.m_22135_());
        ElviNoData.addStolen(player, DAMAGE, 2.0D);
        // The result is 7, not 11, because the modifier is replaced rather than joined by a second
        // one.
        ElviNoData.applyAll(player);
        assertEquals(7.0D, damage.m_22135_());
        // A target of 3 over the baseline of 1 leaves a modifier amount of 2.
        ElviNoData.setTargetTotal(player, DAMAGE, 3.0D);
        ElviNoData.applyAll(player);
        assertEquals(2.0D, damage.m_22111_(ElviNoData.modifierUuid(DAMAGE)).m_22218_());
        // A target of 0 clamps to the baseline, so no bonus is left and the modifier is removed.
        ElviNoData.setTargetTotal(player, DAMAGE, 0.0D);
        ElviNoData.applyAll(player);
        assertNull(damage.m_22111_(ElviNoData.modifierUuid(DAMAGE)));
        assertEquals(1.0D, damage.m_22135_());
        ElviNoData.setFullPower(player, DAMAGE);
        ElviNoData.applyAll(player);
        assertEquals(7.0D, damage.m_22135_());
        ElviNoData.removeAllApplied(player);
        assertEquals(1.0D, damage.m_22135_());
        server.logOut(player);
    }

    @Test
    void provocationIsPerPlayerRenewedByAnotherMarkAndNeverRecordedClientSide() {
        ServerPlayer angry = server.logIn("RuleProvoker");
        ServerPlayer other = server.logIn("RuleBystander");
        Mob zombie = server.spawn(EntityType.ZOMBIE, 0, 64, 0);
        ProvocationTracker.mark(zombie, angry);
        assertFalse(ProvocationTracker.isProvoked(zombie, other));
        for (int i = 0; i < 200; i++) server.tick();
        ProvocationTracker.mark(zombie, angry);
        for (int i = 0; i < 240; i++) server.tick();
        // The zombie is still provoked 240 ticks after the renewed mark and free one tick later,
        // so a mark lasts 240 ticks from the latest one.
        assertTrue(ProvocationTracker.isProvoked(zombie, angry));
        server.tick();
        assertFalse(ProvocationTracker.isProvoked(zombie, angry));

        // This level is client side, so the mark leaves nothing recorded.
        Zombie seen = EntityType.ZOMBIE.create(new ClientLevel("minecraft:overworld"));
        ProvocationTracker.mark(seen, angry);
        assertFalse(ProvocationTracker.isProvoked(seen, angry));
        server.logOut(other);
        server.logOut(angry);
    }

    @Test
    void storedAmountsRejectBadValuesAndStayFinite() {
        ServerPlayer player = server.logIn("RuleStore");
        // NaN, infinity, zero and negative amounts are refused and add 0.
        for (double bad : new double[] {Double.NaN, Double.POSITIVE_INFINITY, 0.0D, -1.0D}) {
            assertEquals(0.0D, ElviNoData.addStolen(player, HEALTH, bad));
        }
        ElviNoData.addStolen(player, DAMAGE, Double.MAX_VALUE);
        // Adding Double.MAX_VALUE twice would overflow to infinity, but the stored total stays
        // finite.
        assertTrue(Double.isFinite(ElviNoData.addStolen(player, DAMAGE, Double.MAX_VALUE)));
        // Of the entries written straight into the tag, only the well-formed id with a positive
        // finite amount is read back.
        CompoundTag stolen = ElviNoData.root(player).m_128469_("stolenAttributes");
        stolen.m_128347_("Not An Id", 3.0D);
        stolen.m_128347_("x:negative", -3.0D);
        stolen.m_128347_("x:nan", Double.NaN);
        stolen.m_128347_(HEALTH.toString(), 10.0D);
        assertEquals(List.of(DAMAGE, HEALTH), List.copyOf(ElviNoData.getAllStolen(player).keySet()));

        CompoundTag root = ElviNoData.root(player);
        root.m_128473_("attributeLimits");
        CompoundTag outputs = new CompoundTag();
        outputs.m_128347_(DAMAGE.toString(), Double.NaN);
        root.m_128365_("attributeOutputs", outputs);
        assertEquals(Map.of(), ElviNoData.getAllExplicitLimits(player));

        // A duplicate grant of the same trait returns false.
        assertTrue(ElviNoData.grantTrait(player, "family:zombie"));
        assertFalse(ElviNoData.grantTrait(player, "family:zombie"));
        server.logOut(player);
    }
}
