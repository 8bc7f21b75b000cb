/*
 * Holds the client's copy of the player's kill count, stolen attribute amounts, per-attribute
 * limits and owned traits, replaced whole by each server sync. From these and the attribute
 * baselines it works out the total each attribute aims for: baseline plus stolen amount, clamped
 * by any explicit limit. The setters change only this local copy.
 */
package com.elvino.client;

import com.elvino.attribute.AttributeBaselineResolver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;

public final class ClientState {
    private static int kills = 0;
    private static Map<ResourceLocation, Double> stolen = new LinkedHashMap<>();
    /**
     * A missing entry means full power, so setExactLimit removes the key instead of storing the
     * full value.
     */
    private static Map<ResourceLocation, Double> explicitLimits = new LinkedHashMap<>();
    private static Set<String> traits = new LinkedHashSet<>();

    private ClientState() {
    }

    public static int kills() {
        return kills;
    }

    public static Map<ResourceLocation, Double> stolen() {
        return Collections.unmodifiableMap(stolen);
    }

    public static Map<ResourceLocation, Double> explicitLimits() {
        return Collections.unmodifiableMap(explicitLimits);
    }

    public static Set<String> traits() {
        return Collections.unmodifiableSet(traits);
    }

    public static double baseline(ResourceLocation id) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        return AttributeBaselineResolver.baseline(id, attribute);
    }

    public static double fullPowerTotal(ResourceLocation id) {
        // Negative stolen amounts count as 0, so the total never drops below the baseline.
        return safeAdd(baseline(id), Math.max(0.0D, stolen.getOrDefault(id, 0.0D)));
    }

    public static boolean isFullPower(ResourceLocation id) {
        return !explicitLimits.containsKey(id);
    }

    /**
     * Example with baseline 20 and stolen 10, so full is 30: a limit of 25 gives 25, a limit of 40
     * gives 30, and a limit of 5 gives 20. A NaN or infinite limit counts as none.
     */
    public static double targetTotal(ResourceLocation id) {
        double baseline = baseline(id);
        double full = fullPowerTotal(id);
        Double explicit = explicitLimits.get(id);
        if (explicit == null || !Double.isFinite(explicit)) {
            return full;
        }
        return Math.max(baseline, Math.min(full, explicit));
    }

    public static double activeStolen(ResourceLocation id) {
        // Example: stolen 10, target 25, baseline 20 gives min(10, 5) = 5. The outer max keeps the
        // result at 0 or above.
        return Math.max(0.0D, Math.min(stolen.getOrDefault(id, 0.0D), targetTotal(id) - baseline(id)));
    }

    public static void update(
            int killCount,
            Map<ResourceLocation, Double> values,
            Map<ResourceLocation, Double> limits,
            Set<String> ownedTraits) {
        // Negative kill counts are stored as 0, and each collection is copied so later changes to
        // the packet's maps do not reach this state.
        kills = Math.max(0, killCount);
        stolen = new LinkedHashMap<>(values);
        explicitLimits = new LinkedHashMap<>(limits);
        traits = new LinkedHashSet<>(ownedTraits);
    }

    public static void setExactLimit(ResourceLocation id, double target) {
        double baseline = baseline(id);
        double full = fullPowerTotal(id);
        // A NaN or infinite target is ignored and any existing limit is kept.
        if (!Double.isFinite(target)) {
            return;
        }
        double clamped = Math.max(baseline, Math.min(full, target));
        // Tolerance is relative, 1e-12 of the full total, but never below 1e-9. For a full total
        // of 30 it is 1e-9, so a target of 29.9999999999 counts as full power.
        double epsilon = Math.max(1.0E-9D, Math.abs(full) * 1.0E-12D);
        if (clamped >= full - epsilon) {
            explicitLimits.remove(id);
        } else {
            explicitLimits.put(id, clamped);
        }
    }

    public static void setFullPower(ResourceLocation id) {
        explicitLimits.remove(id);
    }

    public static void setAllFullPower() {
        explicitLimits.clear();
    }

    private static double safeAdd(double left, double right) {
        double sum = left + right;
        // On overflow the sum is capped at a quarter of Double.MAX_VALUE, which is still finite.
        return Double.isFinite(sum) ? sum : Double.MAX_VALUE / 4.0D;
    }
}
