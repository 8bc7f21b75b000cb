// Stand-in for Forge 47's RenderLevelStageEvent (not the real Forge): posted once for each stage of a frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Camera camera, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage();
        public static final Stage AFTER_PARTICLES = new Stage();
        public static final Stage AFTER_WEATHER = new Stage();
        /**
         * This stub has only these three stages, while Forge also fires others, such as after
         * solid blocks, after entities and after the level.
         */
        public static final Stage[] ALL = {AFTER_SKY, AFTER_PARTICLES, AFTER_WEATHER};
        private Stage() {
        }
    }
}
