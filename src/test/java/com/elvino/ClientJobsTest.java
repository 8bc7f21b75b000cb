/*
 * Drives the client side of the integrated game as a player would, then checks both the packets
 * that crossed the channel and the strings each rendered frame lists. Each test logs a player into
 * a server from Launcher.start(), seeds stolen stats, kills, traits or limits through ElviNoData,
 * opens the regulator with open(), and works its widgets by label with click() and apply(). The
 * helpers clear both received-packet logs before they act, so each assertion on serverReceived()
 * or clientReceived() sees only the traffic that one action caused. leaveWorld() after each test
 * keeps one test's world out of the next.
 */
package com.elvino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvino.client.ClientState;
import com.elvino.client.PowerRegulatorScreen;
import com.elvino.data.ElviNoData;
import com.elvino.network.FloatingTextPacket;
import com.elvino.network.ModNetwork;
import com.elvino.network.RequestDataPacket;
import com.elvino.network.SetAttributeOutputPacket;
import com.elvino.network.SetPowerOutputPacket;
import com.elvino.network.SyncDataPacket;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Launcher;

/** J9 to J12: the client half in the integrated game, driven by the host's key presses, clicks, typing, ticks and frames. */
class ClientJobsTest {
    /**
     * These constants and the static helpers below are also imported by ClientRulesTest, so both
     * classes drive the same client and channel.
     */
    static final Minecraft MC = Minecraft.m_91087_();
    static final SimpleChannel CH = ModNetwork.CHANNEL;
    static final ResourceLocation HEALTH = new ResourceLocation("generic.max_health");
    static final ResourceLocation ARMOR = new ResourceLocation("generic.armor");
    /**
     * JUnit makes a new instance for each test method, so this initializer calls Launcher.start()
     * once per test.
     */
    final MinecraftServer server = Launcher.start();

    @AfterEach
    void leave() {
        MC.leaveWorld();
    }

    /** Presses H and ticks once; returns the first frame of the screen that opened. */
    static List<String> open() {
        // Passing null to m_91152_ and clearing both logs first means the returned frame and logs
        // reflect only the H press and one tick: the RequestDataPacket and the SyncDataPacket sent
        // back.
        MC.m_91152_(null);
        CH.serverReceived().clear();
        CH.clientReceived().clear();
        MC.pressKey(GLFW.GLFW_KEY_H);
        MC.tick();
        return MC.render(0);
    }

    static AbstractWidget widget(String label) {
        // Matches the message text exactly and takes the first hit; orElseThrow fails the test
        // with NoSuchElementException when no widget carries the label, for example after a label
        // is renamed.
        return MC.f_91080_.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    static void click(String label) {
        // Clears the logs before clicking, so a later assertEquals on serverReceived() expects
        // exactly the packets this click sent; the widget is looked up once per coordinate.
        CH.serverReceived().clear();
        CH.clientReceived().clear();
        MC.click(widget(label).centerX(), widget(label).centerY());
    }

    /** Replaces the target box's text by typing, then clicks Apply. */
    static void apply(String text) {
        EditBox box = (EditBox) widget("Target value");
        // Clicks the box, then presses backspace once per character of its current text, so typing
        // replaces it rather than appending: a box holding 6 gets one backspace before 2.5 is
        // typed.
        MC.click(box.centerX(), box.centerY());
        for (int i = box.m_94155_().length(); i > 0; i--) MC.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        MC.type(text);
        click("Apply");
    }

    @Test
    void keyHRequestsDataAndOpensTheRegulatorShowingKillsPagedStatsAndTraits() {
        ServerPlayer player = server.logIn("J9Opener");
        // The names list below gives the rows in the order of these amounts, largest first (15, 8,
        // 6, 3, 2, 1.5, 0.5, 0.05), not in insertion order; eight stats against six visible rows
        // make the list page.
        String[] ids = {"generic.luck", "generic.max_health", "generic.attack_knockback", "generic.armor",
                "forge:block_reach", "generic.attack_damage", "generic.movement_speed", "generic.armor_toughness"};
        double[] amounts = {2, 15, 0.5, 8, 1.5, 6, 0.05, 3};
        for (int i = 0; i < ids.length; i++) ElviNoData.addStolen(player, new ResourceLocation(ids[i]), amounts[i]);
        for (int i = 0; i < 3; i++) ElviNoData.incrementKills(player);
        for (String trait : List.of("family:zombie", "family:skeleton", "family:spider", "entity:minecraft:creeper")) {
            ElviNoData.grantTrait(player, trait);
        }

        List<String> shown = open();
        // Exactly one RequestDataPacket reaches the server, and the first packet back is the
        // snapshot its handler sends, which is how the client knows of 3 kills before the screen
        // draws.
        assertEquals(List.of(new RequestDataPacket()), CH.serverReceived());
        assertInstanceOf(SyncDataPacket.class, CH.clientReceived().get(0));
        assertEquals(3, ClientState.kills());
        assertInstanceOf(PowerRegulatorScreen.class, MC.f_91080_);
        List<String> names = List.of("Max Health", "Armor", "Attack Damage", "Armor Toughness", "Luck", "Block Reach",
                "Attack Knockback", "Speed");
        assertEquals(names.subList(0, 6), shown.stream().filter(names::contains).toList());
        // Health's 15 stolen sits on the base 20 with no limit, giving Active and Full 35.00; of
        // four owned traits only three names appear plus "+1 more", and all six visible rows read
        // FULL.
        assertTrue(shown.containsAll(List.of("Power Regulator", "Kills: 3", "Normal 20.00   •   Active 35.00   •   Full 35.00",
                "1–6 / 8", "Owned: 4", "◆ Zombie Kinship", "◆ Skeleton Kinship", "◆ Spider Kinship", "+1 more")), shown::toString);
        assertEquals(6, Collections.frequency(shown, "FULL"));
        assertFalse(shown.contains("◆ Creeper Kinship"));

        // One scroll step of -1 moves the window down one row, so the page label becomes 2–7 / 8.
        MC.scroll(400, 200, -1);
        assertTrue(MC.render(0).contains("2–7 / 8"));
        // Two more steps stop at 3–8, the last start that still fills six rows of eight; speed,
        // last in order, shows 0.1 plus 0.05 as 0.1500, four decimals where health used two.
        for (int i = 0; i < 2; i++) MC.scroll(400, 200, -1);
        shown = MC.render(0);
        assertEquals(names.subList(2, 8), shown.stream().filter(names::contains).toList());
        assertTrue(shown.containsAll(List.of("3–8 / 8", "Normal 0.1000   •   Active 0.1500   •   Full 0.1500")));
    }

    @Test
    void aRowsTypedVanillaAndFullPowerOutputsReachTheServerAndComeBack() {
        ServerPlayer player = server.logIn("J10Setter");
        ElviNoData.addStolen(player, HEALTH, 15);
        ElviNoData.addStolen(player, ARMOR, 6);
        ElviNoData.applyAll(player);
        open();
        // y 204 is the second row (170 + 34 × 1, the spacing ClientRulesTest uses), which is Armor
        // because 15 health comes before 6 armor; its allowed range runs from normal 0 to full 6.
        MC.click(400, 204);
        assertTrue(MC.render(0).containsAll(List.of("Selected: Armor", "Allowed: 0.0000  →  6.0000")));

        // Typing 2.5 sends a limit with the full-power flag false; the server stores and applies
        // it so armor reads 2.5, and its snapshot carries the same single limit back into
        // ClientState.
        apply("2.5");
        assertEquals(List.of(new SetAttributeOutputPacket(ARMOR, 2.5, false)), CH.serverReceived());
        assertEquals(Map.of(ARMOR, 2.5), ((SyncDataPacket) CH.clientReceived().get(0)).explicitLimits());
        assertEquals(Map.of(ARMOR, 2.5), ClientState.explicitLimits());
        assertEquals(2.5, player.m_21051_(Attributes.ARMOR).m_22135_());
        List<String> shown = MC.render(0);
        // An explicit limit turns the row's badge to LOCKED and shows the stored value in
        // brackets.
        assertTrue(shown.containsAll(List.of("Normal 0.0000   •   Active 2.5000   •   Full 6.0000", "LOCKED", "[2.5]")), shown::toString);

        // Vanilla stores a limit equal to the normal value, 0 for armor, rather than removing the
        // limit.
        click("Vanilla");
        assertEquals(Map.of(ARMOR, 0.0), ElviNoData.getAllExplicitLimits(player));
        assertEquals(0.0, player.m_21051_(Attributes.ARMOR).m_22135_());
        // Full Power sends amount 0.0 with the flag true; the server drops the limit instead of
        // storing one, so armor returns to the full 6 and LOCKED disappears.
        click("Full Power");
        assertEquals(List.of(new SetAttributeOutputPacket(ARMOR, 0.0, true)), CH.serverReceived());
        assertTrue(ElviNoData.getAllExplicitLimits(player).isEmpty());
        assertEquals(6.0, player.m_21051_(Attributes.ARMOR).m_22135_());
        assertFalse(MC.render(0).contains("LOCKED"));

        // Text that does not parse sends nothing; the error line is still drawn after 59 ticks and
        // gone after the 60th.
        apply("abc");
        assertTrue(CH.serverReceived().isEmpty());
        for (int tick = 0; tick < 59; tick++) MC.tick();
        assertTrue(MC.render(0).contains("Invalid value: enter a number."));
        MC.tick();
        assertFalse(MC.render(0).contains("Invalid value: enter a number."));
    }

    @Test
    void allFullPowerClearsEveryLimitOnTheServer() {
        ServerPlayer player = server.logIn("J11AllFull");
        ElviNoData.addStolen(player, HEALTH, 15);
        ElviNoData.addStolen(player, ARMOR, 6);
        // Targets of 25 and 2 lie below the full 35 and 6, so both rows open LOCKED.
        ElviNoData.setTargetTotal(player, HEALTH, 25);
        ElviNoData.setTargetTotal(player, ARMOR, 2);
        ElviNoData.applyAll(player);
        assertEquals(2, Collections.frequency(open(), "LOCKED"));

        // One SetPowerOutputPacket clears every limit; its handler reapplies and answers with a
        // snapshot whose limit map is empty, so health returns to 20 + 15 = 35, armor to 6, and
        // both rows read FULL.
        click("All Full Power");
        assertEquals(List.of(new SetPowerOutputPacket()), CH.serverReceived());
        assertTrue(ElviNoData.getAllExplicitLimits(player).isEmpty());
        assertEquals(35.0, player.m_21051_(Attributes.MAX_HEALTH).m_22135_());
        assertEquals(6.0, player.m_21051_(Attributes.ARMOR).m_22135_());
        assertTrue(((SyncDataPacket) CH.clientReceived().get(0)).explicitLimits().isEmpty());
        List<String> shown = MC.render(0);
        assertEquals(2, Collections.frequency(shown, "FULL"));
        assertFalse(shown.contains("LOCKED"));
    }

    @Test
    void aKillsFloatingTextIsDrawnUntilItsLifetimeEnds() {
        ServerPlayer player = server.logIn("J12Killer");
        // Every random draw returns 0.5, fixing the kill's outcome; the 1000 damage from the
        // player kills the zombie at x 3, and the first packet the client gets is the floating
        // text.
        player.random = () -> 0.5;
        CH.clientReceived().clear();
        server.spawn(EntityType.ZOMBIE, 3, 0, 0).hurt(new DamageSource(player), 1000);
        FloatingTextPacket text = (FloatingTextPacket) CH.clientReceived().get(0);
        String title = text.title().getString();
        assertEquals("✦ STAT STOLEN ✦", title);
        assertTrue(text.detail().getString().contains("  •  Total +"));

        // After one tick the frame lists the title and detail twice each; the text is still drawn
        // after 59 ticks in all and gone after the 60th.
        MC.tick();
        List<String> shown = MC.render(0);
        assertEquals(2, Collections.frequency(shown, title));
        assertEquals(2, Collections.frequency(shown, text.detail().getString()));
        for (int tick = 1; tick < 59; tick++) MC.tick();
        assertTrue(MC.render(0).contains(title));
        MC.tick();
        assertFalse(MC.render(0).contains(title));
    }
}
