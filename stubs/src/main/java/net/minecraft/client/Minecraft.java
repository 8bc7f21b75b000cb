// Stand-in for Minecraft 1.20.1's client (not the real game): the local player and level, the open screen, and the
// host's input: key presses, clicks, typing, scrolling, ticks and frames (each frame returns the text drawn).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Quaternionf;

public class Minecraft {
    /** The GUI-scaled window size (1920 by 1080 at scale 2). */
    public static final int WIDTH = 960;
    public static final int HEIGHT = 540;
    private static final Minecraft INSTANCE = new Minecraft();
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** screen */
    public Screen f_91080_;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** isPaused: in the integrated game, while a pausing screen is open. */
    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /** setScreen */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public List<KeyMapping> keyMappings() {
        return keyMappings;
    }

    public void joinWorld(ClientLevel level, LocalPlayer player) {
        f_91073_ = level;
        f_91074_ = player;
        level.addFreshEntity(player);
    }

    public void leaveWorld() {
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
        f_91073_ = null;
        m_91152_(null);
    }

    /** A key press: to the open screen, else to the key mappings bound to it. */
    public void pressKey(int key) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(key, 0, 0);
            return;
        }
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKey() == key) mapping.click();
        }
    }

    public boolean click(double x, double y) {
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    public boolean scroll(double x, double y, double delta) {
        return f_91080_ != null && f_91080_.m_6050_(x, y, delta);
    }

    public void type(String text) {
        for (char typed : text.toCharArray()) {
            if (f_91080_ != null) f_91080_.m_5534_(typed, 0);
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.tick();
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: the level's stages, then the open screen. Returns the text drawn. */
    public List<String> render(float partialTick) {
        f_91062_.drawn().clear();
        f_91062_.placed().clear();
        if (f_91074_ != null) {
            Vec3 eyes = new Vec3(f_91074_.m_20185_(), f_91074_.m_20186_() + 1.62D, f_91074_.m_20189_());
            Camera camera = new Camera(eyes, new Quaternionf());
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ALL) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, partialTick));
            }
        }
        if (f_91080_ != null) f_91080_.m_88315_(new GuiGraphics(), 0, 0, partialTick);
        return List.copyOf(f_91062_.drawn());
    }
}
