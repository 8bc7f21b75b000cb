/*
 * Client-only wiring for the regulator key, the floating combat text and the screen that opens
 * from the key. register adds the key binding on the mod bus and puts an instance on the Forge
 * bus. Through that instance, client ticks age the floating text, render events draw it, and
 * logout clears it.
 */
package com.elvino.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.elvino.network.ModNetwork;
import com.elvino.network.RequestDataPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.lwjgl.glfw.GLFW;

public final class ClientBootstrap {
    /**
     * Defaults to the H key and appears in the mod's own controls category.
     */
    public static final KeyMapping OPEN_REGULATOR = new KeyMapping(
            "key.elvino.open_regulator",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            "key.categories.elvino");

    private ClientBootstrap() {
    }

    /**
     * Must run during mod construction so the key-mapping listener is on the mod bus before the
     * registration event fires.
     */
    public static void register() {
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ClientBootstrap::registerKeys);
        MinecraftForge.EVENT_BUS.register(new ClientBootstrap());
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_REGULATOR);
    }

    @SubscribeEvent
    public void clientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in a START and an END phase; acting only on END keeps aging and key
        // handling to once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // The text ages only while m_91104_ is false, so its lifetime does not run down in that
        // state.
        if (!minecraft.m_91104_()) {
            FloatingTextManager.tick();
        }
        // The loop runs for as long as m_90859_ returns true, so several queued presses are each
        // handled in the same tick.
        while (OPEN_REGULATOR.m_90859_()) {
            // With no local player there is no server to ask, so the press is dropped.
            if (minecraft.f_91074_ != null) {
                // The request is sent before the screen opens so that the server's sync reply can
                // refresh ClientState while the screen is shown.
                ModNetwork.sendToServer(new RequestDataPacket());
                minecraft.m_91152_(new PowerRegulatorScreen());
            }
        }
    }

    @SubscribeEvent
    public void renderWorld(RenderLevelStageEvent event) {
        FloatingTextManager.render(event);
    }

    @SubscribeEvent
    public void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout keeps text from one world from showing after joining another.
        FloatingTextManager.clear();
    }
}
