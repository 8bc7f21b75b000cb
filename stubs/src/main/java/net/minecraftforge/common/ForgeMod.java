// Stand-in for Forge 47's own attributes (not the real Forge).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;

public final class ForgeMod {
    /**
     * These are plain attributes built when the class loads, while Forge holds them as
     * RegistryObject values read through get().
     */
    public static final Attribute SWIM_SPEED = register("swim_speed", 1.0D, 0.0D, 1024.0D);
    public static final Attribute BLOCK_REACH = register("block_reach", 4.5D, 0.0D, 1024.0D);
    public static final Attribute ENTITY_REACH = register("entity_reach", 3.0D, 0.0D, 1024.0D);
    public static final Attribute STEP_HEIGHT_ADDITION = register("step_height_addition", 0.0D, -512.0D, 512.0D);

    private ForgeMod() {
    }

    private static Attribute register(String path, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("forge." + path, defaultValue, min, max).m_22084_(true);
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("forge", path), attribute);
        return attribute;
    }
}
