// Stand-in for Forge 47's ForgeRegistries (not the real Forge).
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class ForgeRegistries {
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new IForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new IForgeRegistry<>();

    private ForgeRegistries() {
    }
}
