/*
 * Runs the server-side jobs through game events: kills that plunder a stat or a kinship trait,
 * mobs of an owned kind that ignore the player until hurt, stolen regeneration, data kept across
 * respawn and dimension change, and older saved data turned into limits. draws() scripts the
 * player's random numbers so each kill has a known outcome, kill() makes the player land a
 * 1000-damage hit and returns the floating texts, and lastSync() reads the newest snapshot the
 * client got. Assertions check ElviNoData, the player's attribute values and ClientState, which
 * each snapshot keeps in step.
 */
package com.elvino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvino.client.ClientState;
import com.elvino.data.ElviNoData;
import com.elvino.network.FloatingTextPacket;
import com.elvino.network.ModNetwork;
import com.elvino.network.SyncDataPacket;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** J3 to J8, each started by the event the stand-in game posts. */
class ServerJobsTest {
    static final ResourceLocation HEALTH = new ResourceLocation("generic.max_health");
    static final ResourceLocation ARMOR = new ResourceLocation("generic.armor");
    static final ResourceLocation DAMAGE = new ResourceLocation("generic.attack_damage");
    static final ResourceLocation REGEN = new ResourceLocation("elvino", "health_regeneration");
    private final MinecraftServer server = Launcher.start();

    /** The player's random gives these draws in turn, then the last one again. */
    static RandomSource draws(double... values) {
        int[] next = {0};
        // next is a one-element array so the lambda can advance it; Math.min pins the index at the
        // last value, so draws(0.85, 0.5) yields 0.85, 0.5, 0.5 and so on.
        return () -> values[Math.min(next[0]++, values.length - 1)];
    }

    /** The player kills the victim with one hit; returns the floating texts that reached the client. */
    static List<String> kill(ServerPlayer player, LivingEntity victim, double... rolls) {
        player.random = draws(rolls);
        // Clearing first limits the returned texts to this kill; the check on the last packet
        // requires every kill to end by sending a SyncDataPacket.
        ModNetwork.CHANNEL.clientReceived().clear();
        victim.hurt(new DamageSource(player), 1000.0F);
        List<Object> got = ModNetwork.CHANNEL.clientReceived();
        assertTrue(got.get(got.size() - 1) instanceof SyncDataPacket);
        return got.stream().filter(FloatingTextPacket.class::isInstance)
                .map(p -> ((FloatingTextPacket) p).title().getString() + " | " + ((FloatingTextPacket) p).detail().getString()).toList();
    }

    static SyncDataPacket lastSync() {
        // reduce keeps the later of each pair, giving the newest snapshot; orElseThrow fails the
        // test when none was sent.
        return (SyncDataPacket) ModNetwork.CHANNEL.clientReceived().stream().filter(SyncDataPacket.class::isInstance).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void j3KillPlundersHalfAnAttributePastItsVanillaCeilingOrFails() {
        ServerPlayer player = server.logIn("J3Plunderer");
        Mob zombie = server.spawn(EntityType.ZOMBIE, 0, 64, 0);
        zombie.m_21051_(Attributes.ARMOR).m_22100_(80.0D);
        // Zombie pool: failure 1, max health, speed, attack damage, armor (slice [4, 5) of 5.3), swim speed 0.3.
        List<String> texts = kill(player, zombie, 0.85, 0.5);
        // 0.85 × 5.3 = 4.505 lands in armor's slice; half of the zombie's 80 is 40, added as one
        // ADDITION modifier under modifierUuid(ARMOR), so the player's armor reads 40, above the
        // vanilla ceiling of 30.
        assertEquals(List.of("✦ STAT STOLEN ✦ | Armor  +40.00  •  Total +40.00"), texts);
        assertEquals(1, ElviNoData.getKills(player));
        AttributeModifier modifier = player.m_21051_(Attributes.ARMOR).m_22111_(ElviNoData.modifierUuid(ARMOR));
        assertEquals(AttributeModifier.Operation.ADDITION, modifier.m_22217_());
        assertEquals(40.0D, modifier.m_22218_());
        assertEquals(40.0D, player.m_21051_(Attributes.ARMOR).m_22135_());
        assertEquals(Map.of(ARMOR, 40.0D), ClientState.stolen());

        // A first draw of 0.1 gives 0.53, inside the failure slice [0, 1): the kill still counts,
        // making 2, but nothing new is stolen.
        assertEquals(List.of("✕ PLUNDER FAILED ✕ | Fate yielded no attribute."),
                kill(player, server.spawn(EntityType.ZOMBIE, 0, 64, 0), 0.1, 0.5));
        assertEquals(2, ClientState.kills());
        assertEquals(Map.of(ARMOR, 40.0D), ElviNoData.getAllStolen(player));
        server.logOut(player);
    }

    @Test
    void j4RareKillStealsKinshipAndCalmsThatKindNearby() {
        ServerPlayer player = server.logIn("J4Kin");
        Mob husk = server.spawn(EntityType.HUSK, 3, 64, 0);
        Mob farHusk = server.spawn(EntityType.HUSK, 200, 64, 0);
        Mob skeleton = server.spawn(EntityType.SKELETON, 3, 64, 0);
        // All three get the player through m_6710_; afterwards m_5448_ still returns the player
        // for the husk at x 200 and the skeleton, but null for the husk at x 3.
        for (Mob mob : List.of(husk, farHusk, skeleton)) mob.m_6710_(player);

        // A first draw of 0.0 makes the stat roll fail; a second draw of 0.02 gives no kinship and
        // one text, while 0.019 adds a second text naming Zombie Kinship.
        assertEquals(1, kill(player, server.spawn(EntityType.ZOMBIE, 0, 64, 0), 0.0, 0.02).size());
        List<String> texts = kill(player, server.spawn(EntityType.ZOMBIE, 0, 64, 0), 0.0, 0.019);
        assertEquals(2, texts.size());
        assertTrue(texts.get(1).startsWith("✦ ESSENCE STOLEN — Zombie Kinship ✦"), texts.get(1));
        assertNull(husk.m_5448_());
        assertSame(player, farHusk.m_5448_());
        assertSame(player, skeleton.m_5448_());

        // With both draws 0.0 a creeper grants its own entity trait, while a cow gives one text
        // and no trait, leaving exactly the zombie family and the creeper.
        assertTrue(kill(player, server.spawn(EntityType.CREEPER, 0, 64, 0), 0.0, 0.0).get(1).contains("ESSENCE STOLEN"));
        assertEquals(1, kill(player, server.spawn(EntityType.COW, 0, 64, 0), 0.0, 0.0).size());
        assertEquals(Set.of("family:zombie", "entity:minecraft:creeper"), ElviNoData.getOwnedTraits(player));
        assertEquals(ElviNoData.getOwnedTraits(player), ClientState.traits());
        server.logOut(player);
    }

    @Test
    void j5KinIgnoreThePlayerUntilProvokedFor240Ticks() {
        ServerPlayer player = server.logIn("J5Kin");
        Mob zombie = server.spawn(EntityType.ZOMBIE, 0, 64, 0);
        zombie.m_6710_(player);
        // Once the zombie trait is owned, attackTarget() is false, health stays 20, and m_5448_
        // stays null even after m_6710_ is called again.
        ElviNoData.grantTrait(player, "family:zombie");
        assertFalse(zombie.attackTarget());
        assertEquals(20.0F, player.m_21223_());
        assertNull(zombie.m_5448_());
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_());

        // A 1-damage hit from the player provokes it: it holds the player and keeps attacking
        // through 240 ticks, dropping health to 14; on tick 241 it lets go and again ignores
        // m_6710_.
        zombie.hurt(new DamageSource(player), 1.0F);
        assertSame(player, zombie.m_5448_());
        assertTrue(zombie.attackTarget());
        for (int i = 0; i < 240; i++) server.tick();
        assertTrue(zombie.attackTarget());
        assertEquals(14.0F, player.m_21223_());
        server.tick();
        assertFalse(zombie.attackTarget());
        assertNull(zombie.m_5448_());
        zombie.m_6710_(player);
        assertNull(zombie.m_5448_());
        assertEquals(14.0F, player.m_21223_());
        server.logOut(player);
    }

    @Test
    void j6StolenRegenerationHealsPerTickUpToMaxAndIsReappliedEvery100Ticks() {
        ServerPlayer player = server.logIn("J6Regen");
        // 20 stolen regeneration from health 10: nothing for 99 ticks, 11 on the 100th, then 1 per
        // tick to 20 after nine more, and the 110th tick stays at 20.
        ElviNoData.addStolen(player, REGEN, 20.0D);
        player.m_21153_(10.0F);
        for (int i = 0; i < 99; i++) server.tick();
        assertEquals(10.0F, player.m_21223_());
        server.tick();
        assertEquals(11.0F, player.m_21223_());
        for (int i = 0; i < 9; i++) server.tick();
        assertEquals(20.0F, player.m_21223_());
        server.tick();
        assertEquals(20.0F, player.m_21223_());
        server.logOut(player);
    }

    @Test
    void j7DataSurvivesRespawnAndIsReappliedOnDimensionChange() {
        ServerPlayer player = server.logIn("J7Reborn");
        ElviNoData.addStolen(player, HEALTH, 10.0D);
        ElviNoData.grantTrait(player, "family:spider");
        ModNetwork.CHANNEL.clientReceived().clear();
        // respawn returns a new player object that still has the stolen 10 and the spider trait;
        // max health is 20 + 10 = 30 and the newest snapshot carries the stolen map.
        ServerPlayer reborn = server.respawn(player);
        assertEquals(10.0D, ElviNoData.getStolen(reborn, HEALTH));
        assertTrue(ElviNoData.hasTrait(reborn, "family:spider"));
        assertEquals(30.0F, reborn.m_21233_());
        assertEquals(Map.of(HEALTH, 10.0D), lastSync().stolen());

        reborn.m_21153_(30.0F);
        // A target of 25 below the full 30 is reapplied on moving to the nether: max health drops
        // to 25, current health comes down from 30 to 25, and the snapshot carries the limit.
        ElviNoData.setTargetTotal(reborn, HEALTH, 25.0D);
        ModNetwork.CHANNEL.clientReceived().clear();
        server.changeDimension(reborn, server.nether());
        assertEquals(25.0F, reborn.m_21233_());
        assertEquals(25.0F, reborn.m_21223_());
        assertEquals(Map.of(HEALTH, 25.0D), lastSync().explicitLimits());
        server.logOut(reborn);
    }

    @Test
    void j8OldOutputFractionsBecomeAbsoluteLimits() {
        ServerPlayer player = server.logIn("J8Veteran");
        // Writes the older layout into the elvino tag: stolen health 10, armor 8 and damage 4, a
        // global powerOutput of 0.25, and attributeOutputs of 0.5 for health and 1.0 for damage.
        CompoundTag root = player.getPersistentData().m_128469_("elvino");
        root.m_128473_("attributeLimits");
        CompoundTag stolen = root.m_128469_("stolenAttributes");
        stolen.m_128347_(HEALTH.toString(), 10.0D);
        stolen.m_128347_(ARMOR.toString(), 8.0D);
        stolen.m_128347_(DAMAGE.toString(), 4.0D);
        root.m_128347_("powerOutput", 0.25D);
        CompoundTag outputs = new CompoundTag();
        outputs.m_128347_(HEALTH.toString(), 0.5D);
        outputs.m_128347_(DAMAGE.toString(), 1.0D);
        root.m_128365_("attributeOutputs", outputs);
        server.logOut(player);

        ModNetwork.CHANNEL.clientReceived().clear();
        ServerPlayer back = server.logIn("J8Veteran");
        // On the next login fractions become totals: health 20 + 0.5 × 10 = 25; armor has no
        // output of its own and takes 0.25, so 0 + 0.25 × 8 = 2; damage at 1.0 is full power, gets
        // no limit and reads 1 + 4 = 5.
        assertEquals(Map.of(HEALTH, 25.0D, ARMOR, 2.0D), lastSync().explicitLimits());
        assertEquals(25.0F, back.m_21233_());
        assertEquals(2.0D, back.m_21051_(Attributes.ARMOR).m_22135_());
        assertEquals(5.0D, back.m_21051_(Attributes.ATTACK_DAMAGE).m_22135_());
        server.logOut(back);
    }
}
