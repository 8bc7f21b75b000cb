// Stand-in for Forge 47's EntityAttributeModificationEvent (not the real Forge): adds attributes to a type's defaults.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    public boolean has(EntityType<? extends LivingEntity> type, Attribute attribute) {
        return type.defaults().containsKey(attribute);
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute, double value) {
        type.defaults().put(attribute, value);
    }
}
