/*
 * Pins down the smaller rules the regulator and the two client-bound packets follow, reusing
 * ClientJobsTest's shared client, channel and helpers. Some tests type into the target box and
 * check what is sent: comma decimals, clamping to the allowed range, rejection of non-finite and
 * empty text, and the number formats rows and box use. Others send SyncDataPacket and
 * FloatingTextPacket straight to the client, then read the decoded packets, ClientState, and where
 * floating text lands in a rendered frame. Each test starts its own server and leaves the world
 * afterwards.
 */
package com.elvino;

import static com.elvino.ClientJobsTest.ARMOR;
import static com.elvino.ClientJobsTest.CH;
import static com.elvino.ClientJobsTest.HEALTH;
import static com.elvino.ClientJobsTest.MC;
import static com.elvino.ClientJobsTest.apply;
import static com.elvino.ClientJobsTest.click;
import static com.elvino.ClientJobsTest.open;
import static com.elvino.ClientJobsTest.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvino.client.ClientState;
import com.elvino.data.ElviNoData;
import com.elvino.network.FloatingTextPacket;
import com.elvino.network.ModNetwork;
import com.elvino.network.SetAttributeOutputPacket;
import com.elvino.network.SyncDataPacket;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Launcher;

/** The rules J9 to J12 rest on: parsing and clamping, number formats, the snapshot's wire form, floating text. */
class ClientRulesTest {
    private static final String INVALID = "Invalid value: enter a number.";
    private final MinecraftServer server = Launcher.start();

    @AfterEach
    void leave() {
        MC.leaveWorld();
    }

    /**
     * Sends a floating text at height 1 with the given x and z, byte 0, the title, a detail of the
     * title plus " detail", and the lifetime to decode; tests find each entry in a frame by its
     * title.
     */
    private static void floating(ServerPlayer player, double x, double z, String title, int lifetime) {
        ModNetwork.sendToPlayer(player, new FloatingTextPacket(x, 1, z, (byte) 0,
                Component.m_237113_(title), Component.m_237113_(title + " detail"), lifetime));
    }

    @Test
    void typedTextIsParsedWithCommaDecimalsClampedIntoRangeAndNonFiniteRejected() {
        ServerPlayer player = server.logIn("RulesParser");
        ElviNoData.addStolen(player, ARMOR, 6);
        open();
        // The comma is read as a decimal point, so 1,5 goes out as 1.5 with the full-power flag
        // false.
        apply("1,5");
        assertEquals(List.of(new SetAttributeOutputPacket(ARMOR, 1.5, false)), CH.serverReceived());
        // 99 is above the 6 stolen, so it is clamped to 6.0 and sent with the flag true, which
        // ClientState then reports as full power.
        apply("99");
        assertEquals(List.of(new SetAttributeOutputPacket(ARMOR, 6.0, true)), CH.serverReceived());
        assertTrue(ClientState.isFullPower(ARMOR));
        // -3 is below the normal 0 and is clamped up to 0.0, sent as an explicit limit with the
        // flag false.
        apply("-3");
        assertEquals(List.of(new SetAttributeOutputPacket(ARMOR, 0.0, false)), CH.serverReceived());
        // Infinity, -Infinity, NaN and empty text send nothing, show the error line, and leave the
        // 0.0 limit from the previous step in ClientState.
        for (String text : List.of("Infinity", "-Infinity", "NaN", "")) {
            apply(text);
            assertTrue(CH.serverReceived().isEmpty(), text);
            assertTrue(MC.render(0).contains(INVALID), text);
            assertEquals(Map.of(ARMOR, 0.0), ClientState.explicitLimits());
        }
        apply("2");
        assertFalse(MC.render(0).contains(INVALID));
        // A valid apply clears the error line, and so does selecting a row after a bad one: y 170
        // is the first row, the only one here.
        apply("x");
        MC.click(400, 170);
        assertFalse(MC.render(0).contains(INVALID));
    }

    @Test
    void theBoxHoldsAnEditableNumberThatAppliesBackUnchangedWhileRowsUseDisplayFormats() {
        ServerPlayer player = server.logIn("RulesFormats");
        ResourceLocation damage = new ResourceLocation("generic.attack_damage");
        // 1e15 on base 20 gives 1.00000000000002E15, which the box keeps in full while the row
        // shows 1.000e+15; 1 + 1233.5 shows as 1,234.50 with grouping, and 250 shows two decimals.
        ElviNoData.addStolen(player, HEALTH, 1.0e15);
        ElviNoData.addStolen(player, damage, 1233.5);
        ElviNoData.addStolen(player, ARMOR, 250);
        List<String> shown = open();
        assertTrue(shown.containsAll(List.of("[1.00000000000002E15]", "Normal 20.00   •   Active 1.000e+15   •   Full 1.000e+15",
                "Normal 1.0000   •   Active 1,234.50   •   Full 1,234.50", "Normal 0.0000   •   Active 250.00   •   Full 250.00")), shown::toString);
        // Rows run health, damage, armor, largest stolen amount first, each 34 pixels below the
        // one before from 170; the box drops a trailing .0, so 250 reads 250, and each box text
        // applies back as the exact full value with the flag true.
        String[] boxes = {"1.00000000000002E15", "1234.5", "250"};
        double[] full = {1.00000000000002E15, 1234.5, 250};
        ResourceLocation[] ids = {HEALTH, damage, ARMOR};
        for (int row = 0; row < 3; row++) {
            MC.click(400, 170 + 34 * row);
            assertEquals(boxes[row], ((EditBox) widget("Target value")).m_94155_());
            click("Apply");
            assertEquals(List.of(new SetAttributeOutputPacket(ids[row], full[row], true)), CH.serverReceived());
        }
    }

    @Test
    void withNoStolenStatsTheScreenShowsEmptyLinesAndDisablesTheBoxAndItsButtons() {
        server.logIn("RulesEmpty");
        // With nothing stolen the lines show their empty texts, the box cannot be edited, and
        // Vanilla, Full Power and Apply have f_93623_ false while All Full Power keeps it true;
        // applying 5 then leaves the box empty and sends nothing.
        List<String> shown = open();
        assertTrue(shown.containsAll(List.of("No stolen stats yet. Defeat creatures to plunder them.", "No kinship traits yet.",
                "Select a stat below.", "Kills: 0", "Owned: 0")), shown::toString);
        assertFalse(((EditBox) widget("Target value")).isEditable());
        for (String label : List.of("Vanilla", "Full Power", "Apply")) assertFalse(widget(label).f_93623_, label);
        assertTrue(widget("All Full Power").f_93623_);
        apply("5");
        assertEquals("", ((EditBox) widget("Target value")).m_94155_());
        assertTrue(CH.serverReceived().isEmpty());
    }

    @Test
    void theSnapshotSendsLimitsOnlyForStolenIdsInOrderAndClampsCountsAndKills() {
        ServerPlayer player = server.logIn("RulesSync");
        // The stolen map keeps insertion order, armor then health, which the decoded map must
        // preserve; the limits also name luck, which is not stolen.
        Map<ResourceLocation, Double> stolen = new LinkedHashMap<>(Map.of(ARMOR, 3.0));
        stolen.put(HEALTH, 1.0);
        Map<ResourceLocation, Double> limits = Map.of(ARMOR, 1.0, new ResourceLocation("generic.luck"), 9.0);
        LinkedHashSet<String> traits = new LinkedHashSet<>(List.of("family:zombie", "entity:minecraft:creeper"));
        CH.clientReceived().clear();
        // Kills of -5 arrive as 0, the luck limit is dropped so only a stolen id keeps a limit,
        // and health, with no limit, counts as full power.
        ModNetwork.sendToPlayer(player, new SyncDataPacket(-5, stolen, limits, traits));
        SyncDataPacket got = (SyncDataPacket) CH.clientReceived().get(0);
        assertEquals(List.copyOf(stolen.entrySet()), List.copyOf(got.stolen().entrySet()));
        assertEquals(Map.of(ARMOR, 1.0), got.explicitLimits());
        assertEquals(List.copyOf(traits), List.copyOf(got.traits()));
        assertEquals(0, ClientState.kills());
        assertEquals(Map.of(ARMOR, 1.0), ClientState.explicitLimits());
        assertTrue(ClientState.isFullPower(HEALTH));
        ModNetwork.sendToPlayer(player, SyncDataPacket.from(player)); // a snapshot replaces, never merges
        assertTrue(ClientState.stolen().isEmpty() && ClientState.explicitLimits().isEmpty() && ClientState.traits().isEmpty());

        // Builds a wire form by hand: kills 0, a stolen count of 100001, then 100000 entries each
        // of an id, the double 1 and false, then a 0 for the traits.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer()).m_130130_(0).m_130130_(100001);
        for (int i = 0; i < 100000; i++) {
            buf.m_130085_(new ResourceLocation("elvino", "s" + i)).writeDouble(1);
            buf.writeBoolean(false);
        }
        buf.m_130130_(0); // a count over 100000 reads 100000 entries, then the trait count
        assertEquals(100000, SyncDataPacket.decode(buf).stolen().size());
    }

    @Test
    void floatingTextLifetimeIsClampedOnDecodeAndAgesOnlyWhileTheGameRuns() {
        ServerPlayer player = server.logIn("RulesLifetime");
        CH.clientReceived().clear();
        // Lifetimes are clamped on decode into 10 to 300 ticks: 5 becomes 10 and 1000 becomes 300.
        floating(player, 10, 0, "short", 5);
        floating(player, -10, 0, "long", 1000);
        assertEquals(List.of(10, 300), CH.clientReceived().stream().map(p -> ((FloatingTextPacket) p).lifetimeTicks()).toList());

        // While this plain Screen is open, 20 ticks leave the 10-tick entry drawn, so ticks under
        // it do not age floating text.
        MC.m_91152_(new Screen(Component.m_237113_("Menu")) { });
        for (int tick = 0; tick < 20; tick++) MC.tick();
        assertTrue(MC.render(0.5F).contains("short"));
        MC.pressKey(GLFW.GLFW_KEY_ESCAPE);
        open(); // the regulator does not pause the game: this tick and the next eight age the text
        // open()'s tick plus these eight make nine, and short is still drawn; the tenth removes it
        // while long, clamped to 300, remains.
        for (int tick = 1; tick < 9; tick++) MC.tick();
        assertTrue(MC.render(0.5F).contains("short"));
        MC.tick();
        List<String> shown = MC.render(0.5F);
        assertFalse(shown.contains("short"));
        assertTrue(shown.contains("long"));
        floating(player, 10, 0, "again", 10); // the expired entry no longer lifts a new one
        floating(player, 30, 0, "alone", 10);
        shown = MC.render(0.5F);
        // Both new entries draw at the same height: again sits at x 10 where short expired and
        // alone at x 30 has no neighbour, so equal y shows the expired entry adds no lift.
        assertEquals(MC.f_91062_.placed().get(shown.indexOf("alone")).y, MC.f_91062_.placed().get(shown.indexOf("again")).y);
    }

    @Test
    void floatingTextStacksUpToThreeNearFreshEntriesAndShowsOnlyWithin64BlocksUntilLogout() {
        ServerPlayer player = server.logIn("RulesStack");
        // Five entries at one spot each rise 0.38 per earlier near entry, counting at most three,
        // so t3 and t4 both sit 1.14 above t0; apart at (1.5, 1.5) gets no lift.
        for (int i = 0; i < 5; i++) floating(player, 0, 0, "t" + i, 100);
        floating(player, 1.5, 1.5, "apart", 100);
        List<String> shown = MC.render(0.5F);
        float base = MC.f_91062_.placed().get(shown.indexOf("t0")).y;
        float[] lift = {0, 0.38F, 0.76F, 1.14F, 1.14F};
        for (int i = 0; i < 5; i++) assertEquals(base + lift[i], MC.f_91062_.placed().get(shown.indexOf("t" + i)).y, 1e-4F, "t" + i);
        assertEquals(base, MC.f_91062_.placed().get(shown.indexOf("apart")).y, 1e-4F);

        // Thirty ticks into t0's 100, late is expected 0.3 × 0.48 = 0.144 below where t0 now
        // draws.
        for (int tick = 0; tick < 30; tick++) MC.tick();
        floating(player, 0, 0, "late", 100);
        shown = MC.render(0.5F);
        float t0 = MC.f_91062_.placed().get(shown.indexOf("t0")).y;
        assertEquals(t0 - 0.3F * 0.48F, MC.f_91062_.placed().get(shown.indexOf("late")).y, 1e-4F);

        // At z 64.5, t0 is 64.5 blocks away, past the 64-block range, while apart is about 63.02
        // away, the square root of 1.5² + 63², and still drawn.
        MC.f_91074_.setPos(0, 1, 64.5);
        shown = MC.render(0.5F);
        assertTrue(shown.contains("apart") && !shown.contains("t0"), shown::toString);
        // Logging out drops every entry, so the frame after the next login is empty.
        server.logOut(player);
        server.logIn("RulesStack");
        assertTrue(MC.render(0.5F).isEmpty());
    }
}
