/*
 * Registers the mod's custom health regeneration attribute under the "elvino" namespace through a
 * deferred register. The register has to be attached to the mod event bus for the entry to exist.
 */
package com.elvino.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "elvino");

    /**
     * RangedAttribute with default 0 and an allowed range from 0 to 1,000,000,000.
     */
    public static final RegistryObject<Attribute> HEALTH_REGENERATION = ATTRIBUTES.register("health_regeneration",
            () -> new RangedAttribute("attribute.name.elvino.health_regeneration", 0.0D, 0.0D, 1_000_000_000.0D).m_22084_(true));

    private ModAttributes() {
    }
}
