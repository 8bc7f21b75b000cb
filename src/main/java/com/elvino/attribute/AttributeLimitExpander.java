/*
 * Raises the upper bound of each attribute the classifier marks as beneficial to
 * EFFECTIVE_UNLIMITED. It does this once during common setup by walking the whole Forge attribute
 * registry. Attributes that are not RangedAttribute, or that are denied, keep their bounds.
 */
package com.elvino.attribute;

import com.elvino.ElviNo;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class AttributeLimitExpander {
    /**
     * Ceiling written into raised attributes; values already at or above it are left alone.
     */
    public static final double EFFECTIVE_UNLIMITED = 8.5070586659632215E37;

    private AttributeLimitExpander() {
    }

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork puts the registry walk on the main thread after the parallel setup phase, so
        // the changes to shared attribute objects do not run alongside other mods' setup.
        event.enqueueWork(AttributeLimitExpander::expandAllStealable);
    }

    public static void expandIfStealable(ResourceLocation id, Attribute attribute) {
        if (id == null || attribute == null || !BeneficialAttributeClassifier.isBeneficial(id, attribute)) {
            return;
        }
        // Only RangedAttribute has the f_22308_ bound; other attribute types pass through
        // unchanged.
        if (attribute instanceof RangedAttribute ranged) {
            try {
                // The bound is only ever raised, never lowered, so calling this again on the same
                // attribute does nothing and logs nothing.
                if (ranged.f_22308_ < EFFECTIVE_UNLIMITED) {
                    double old = ranged.f_22308_;
                    ranged.f_22308_ = EFFECTIVE_UNLIMITED;
                    ElviNo.LOGGER.debug("Expanded attribute ceiling {} from {} to {}", id, old, EFFECTIVE_UNLIMITED);
                }
            } catch (RuntimeException ex) {
                ElviNo.LOGGER.warn("Could not expand attribute ceiling for {}", id, ex);
            }
        }
    }

    public static void expandAllStealable() {
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            expandIfStealable(id, attribute);
        }
    }
}
