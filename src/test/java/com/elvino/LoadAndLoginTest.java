/*
 * Checks what loading the mod and logging in leave behind: the registered regeneration attribute,
 * which attributes a player carries and how high they may go, the channel's version and message
 * order, the H key mapping, and a welcome given only on the first login. Each test starts a server
 * from Launcher.start() and logs a named player in and out.
 */
package com.elvino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elvino.attribute.AttributeLimitExpander;
import com.elvino.attribute.BeneficialAttributeClassifier;
import com.elvino.client.ClientBootstrap;
import com.elvino.client.ClientState;
import com.elvino.data.ElviNoData;
import com.elvino.network.FloatingTextPacket;
import com.elvino.network.ModNetwork;
import com.elvino.network.RequestDataPacket;
import com.elvino.network.SetAttributeOutputPacket;
import com.elvino.network.SetPowerOutputPacket;
import com.elvino.network.SyncDataPacket;
import com.elvino.registry.ModAttributes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Launcher;

/** J1 and J2: the mod loaded as Forge loads it, and a player's first login. */
class LoadAndLoginTest {
    private final MinecraftServer server = Launcher.start();

    @Test
    void loadingRegistersAttributePlayerInstancesCeilingsPacketsAndKey() {
        ResourceLocation id = new ResourceLocation("elvino", "health_regeneration");
        assertEquals(ModAttributes.HEALTH_REGENERATION.get(), ForgeRegistries.ATTRIBUTES.getValue(id));

        ServerPlayer player = server.logIn("Loader");
        // Every registered attribute is checked both ways: the player carries an instance exactly
        // when BeneficialAttributeClassifier accepts it, and each accepted one is a
        // RangedAttribute whose f_22308_ equals EFFECTIVE_UNLIMITED; follow range is the example
        // without an instance.
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            boolean stealable = BeneficialAttributeClassifier.isBeneficial(attribute);
            assertEquals(stealable, player.m_21051_(attribute) != null, ForgeRegistries.ATTRIBUTES.getKey(attribute).toString());
            if (stealable) assertEquals(AttributeLimitExpander.EFFECTIVE_UNLIMITED, ((RangedAttribute) attribute).f_22308_);
        }
        assertNull(player.m_21051_(Attributes.FOLLOW_RANGE));

        assertEquals("5", ModNetwork.CHANNEL.version());
        // The message types must come in exactly this order, so adding or reordering a
        // registration fails here.
        assertEquals(List.of(RequestDataPacket.class, SetPowerOutputPacket.class, SetAttributeOutputPacket.class,
                SyncDataPacket.class, FloatingTextPacket.class), List.copyOf(ModNetwork.CHANNEL.messageTypes().values()));
        assertTrue(Minecraft.m_91087_().keyMappings().contains(ClientBootstrap.OPEN_REGULATOR));
        assertEquals(GLFW.GLFW_KEY_H, ClientBootstrap.OPEN_REGULATOR.getKey());
        server.logOut(player);
    }

    @Test
    void onlyTheFirstLoginAwakensAndEveryLoginSyncs() {
        // The first login sends exactly two messages, the awakening line and the H hint, and marks
        // the player awakened.
        ServerPlayer first = server.logIn("Newcomer");
        List<String> told = first.messages().stream().map(Component::getString).toList();
        assertEquals(2, told.size());
        assertTrue(told.get(0).contains("STAT STEALER AWAKENED"));
        assertEquals("Press H to open the Power Regulator.", told.get(1));
        assertTrue(ElviNoData.isAwakened(first));
        // One kill before logging out lets the second login show that the count was kept and
        // reached ClientState through that login's snapshot.
        ElviNoData.incrementKills(first);
        server.logOut(first);

        ModNetwork.CHANNEL.clientReceived().clear();
        ServerPlayer again = server.logIn("Newcomer");
        // The second login sends no messages, while the stored awakened flag stays true and a
        // SyncDataPacket still goes out.
        assertTrue(again.messages().isEmpty());
        assertTrue(again.getPersistentData().m_128469_("elvino").m_128471_("awakened"));
        assertTrue(ModNetwork.CHANNEL.clientReceived().stream().anyMatch(SyncDataPacket.class::isInstance));
        assertEquals(1, ClientState.kills());
        server.logOut(again);
    }
}
