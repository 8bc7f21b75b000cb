// Stand-in for Minecraft 1.20.1's Bootstrap (not the real game): registers the vanilla and Forge content the
// stand-in has (attributes, entity types, effects).
package net.minecraft.server;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        for (Class<?> content : List.of(Attributes.class, ForgeMod.class, EntityType.class, MobEffects.class)) {
            try {
                Class.forName(content.getName(), true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
