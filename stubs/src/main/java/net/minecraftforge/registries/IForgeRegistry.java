// Stand-in for Forge 47's IForgeRegistry (not the real Forge): ids to values, in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();

    public void register(ResourceLocation id, V value) {
        if (values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
    }

    public Collection<V> getValues() {
        return values.values();
    }

    /** The id of a registered value, or null. */
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : values.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }

    public V getValue(ResourceLocation id) {
        return values.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return values.containsKey(id);
    }
}
