/*
 * Keeps and draws short-lived text labels placed in the world from server packets. add works out a
 * stacking slot from recent nearby labels, tick ages labels and drops expired ones, and render
 * draws every live label within range once per frame. Each label fades in, fades out and rises as
 * it ages. All of these methods share the one ENTRIES list.
 */
package com.elvino.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.elvino.network.FloatingTextPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

public final class FloatingTextManager {
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private FloatingTextManager() {
    }

    /**
     * Counts labels within 2 blocks (squared distance under 4) and younger than 30 ticks. With two
     * such labels the new one gets stack index 2 and is drawn 0.76 higher; the index stops at 3.
     */
    public static void add(FloatingTextPacket packet) {
        int nearby = 0;
        for (Entry entry : ENTRIES) {
            double dx = entry.x - packet.x();
            double dy = entry.y - packet.y();
            double dz = entry.z - packet.z();
            if ((dx * dx) + (dy * dy) + (dz * dz) < 4.0D && entry.age < 30) {
                nearby++;
            }
        }
        ENTRIES.add(new Entry(
                packet.x(), packet.y(), packet.z(), packet.kind(), packet.title(),
                packet.detail(), packet.lifetimeTicks(), 0, Math.min(nearby, 3)));
    }

    /**
     * Age goes up before the check, so a label with lifetime 1 or less is removed on its first
     * tick. One with lifetime 40 is drawn for ages 0 to 39.
     */
    public static void tick() {
        Iterator<Entry> iterator = ENTRIES.iterator();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            entry.age++;
            if (entry.age >= entry.lifetime) {
                iterator.remove();
            }
        }
    }

    public static void clear() {
        ENTRIES.clear();
    }

    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_PARTICLES stage draws, so labels are drawn once per frame rather than
        // once per stage.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ENTRIES.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack pose = event.getPoseStack();
        Font font = minecraft.f_91062_;
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        for (Entry entry : ENTRIES) {
            // Labels beyond 64 blocks (squared distance over 4096) are skipped.
            double distanceSq = minecraft.f_91074_.m_20275_(entry.x, entry.y, entry.z);
            if (distanceSq > 64.0D * 64.0D) {
                continue;
            }
            // Adding the partial tick makes the fade and rise smooth between ticks; the result is
            // clamped to 0..1.
            float progress = Mth.m_14036_((entry.age + event.getPartialTick()) / entry.lifetime, 0.0F, 1.0F);
            float alpha = 1.0F;
            // Fades in over the first 12% of life; at progress 0.06 alpha is 0.5.
            if (progress < 0.12F) {
                alpha = progress / 0.12F;
            }
            // Fades out over the last 32%; at progress 0.84 alpha is (1 - 0.84) / 0.32 = 0.5.
            if (progress > 0.68F) {
                alpha = (1.0F - progress) / 0.32F;
            }
            alpha = Mth.m_14036_(alpha, 0.0F, 1.0F);
            // The font draws an alpha byte under 4 fully opaque, so such frames are skipped.
            if (alpha * 255.0F < 4.0F) {
                continue;
            }
            // Starts 0.15 up, then trait text rises 0.75 over its life and other kinds rise 0.48.
            // Each stack step adds 0.38 on top.
            double rise = 0.15D + progress * (entry.kind == FloatingTextPacket.KIND_TRAIT ? 0.75D : 0.48D);
            double stack = entry.stackIndex * 0.38D;
            // Every push here is matched by the pop at the end of the loop body, which leaves the
            // pose stack balanced for the next label.
            pose.m_85836_();
            // The translation is relative to the camera position because the pose stack is in
            // camera-relative space.
            pose.m_85837_(
                    entry.x - cameraPos.f_82479_,
                    entry.y - cameraPos.f_82480_ + rise + stack,
                    entry.z - cameraPos.f_82481_);
            pose.m_252781_(camera.m_253121_());
            float scale = entry.kind == FloatingTextPacket.KIND_TRAIT ? 0.030F : 0.024F;
            pose.m_85841_(-scale, -scale, scale);
            Matrix4f matrix = pose.m_85850_().m_252922_();

            int titleRgb;
            int detailRgb;
            // Trait and failure text have their own colours; any other kind uses the last pair.
            if (entry.kind == FloatingTextPacket.KIND_TRAIT) {
                titleRgb = 0xD77CFF;
                detailRgb = 0xEBD7FF;
            } else if (entry.kind == FloatingTextPacket.KIND_FAILURE) {
                titleRgb = 0xFF3B3B;
                detailRgb = 0xFF7777;
            } else {
                titleRgb = 0xFFC857;
                detailRgb = 0xC8F7C5;
            }
            // Alpha fills the top byte of the ARGB colour; at alpha 0.5 that byte is 127.
            int alphaBits = ((int) (alpha * 255.0F)) << 24;
            int titleColor = alphaBits | titleRgb;
            int detailColor = alphaBits | detailRgb;
            // The backing rectangle is at most about 90/255 opaque and fades in step with the
            // text.
            int background = ((int) (alpha * 90.0F)) << 24;
            // Drawing at minus half the width centres each line on the label's position.
            float titleX = -font.m_92852_(entry.title) / 2.0F;
            float detailX = -font.m_92852_(entry.detail) / 2.0F;
            // Each line is drawn twice: the SEE_THROUGH pass with its backing shows through
            // blocks, and the NORMAL pass draws the text in full where it is not hidden.
            font.m_272077_(entry.title, titleX, -9.0F, titleColor, false, matrix, buffers,
                    Font.DisplayMode.SEE_THROUGH, background, 0xF000F0);
            font.m_272077_(entry.title, titleX, -9.0F, titleColor, false, matrix, buffers,
                    Font.DisplayMode.NORMAL, 0, 0xF000F0);
            font.m_272077_(entry.detail, detailX, 2.0F, detailColor, false, matrix, buffers,
                    Font.DisplayMode.SEE_THROUGH, background, 0xF000F0);
            font.m_272077_(entry.detail, detailX, 2.0F, detailColor, false, matrix, buffers,
                    Font.DisplayMode.NORMAL, 0, 0xF000F0);
            pose.m_85849_();
        }
        // One flush after the loop sends every queued label to the screen; without it the text
        // would not appear in this frame.
        buffers.m_109911_();
    }

    /**
     * Only age changes after creation; position, text, kind, lifetime and stack slot are fixed
     * when the packet arrives.
     */
    private static final class Entry {
        final double x;
        final double y;
        final double z;
        final byte kind;
        final Component title;
        final Component detail;
        final int lifetime;
        final int stackIndex;
        int age;

        Entry(double x, double y, double z, byte kind,
                Component title,
                Component detail,
                int lifetime, int age, int stackIndex) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.kind = kind;
            this.title = title;
            this.detail = detail;
            this.lifetime = lifetime;
            this.age = age;
            this.stackIndex = stackIndex;
        }
    }
}
