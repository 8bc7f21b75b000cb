/*
 * Keeps a player's stolen attribute points, optional lower target totals, kill count, awakened
 * flag and trait list in one compound inside the player's persistent data, and turns the stolen
 * points into one additive modifier per attribute. Every accessor goes through root, which builds
 * or repairs that compound and, when no limits compound exists yet, derives absolute targets from
 * the older fraction keys before anything reads them. An attribute's target total lies between its
 * baseline and baseline plus stolen points. applyAll turns that target into a bonus and syncs the
 * modifier, and removeAllApplied strips modifiers that have the same name-derived UUIDs.
 */
package com.elvino.data;

import com.elvino.attribute.AttributeBaselineResolver;
import com.elvino.attribute.AttributeLimitExpander;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Player-side persistent store for stolen stats, target limits and traits.
 *
 * NBT layout inside player.getPersistentData() under tag "elvino":
 * {
 *   awakened: byte,
 *   kills: int,
 *   stolenAttributes: compound { "<rl>": double },
 *   attributeLimits: compound { "<rl>": double }, // absent for a stolen entry = full power
 *   ownedTraits: list<string>
 * }
 */
public final class ElviNoData
{
    /**
     * Key of the compound that holds all of this class's data inside the player's persistent data.
     */
    private static final String ROOT = "elvino";

    private static final String KEY_AWAKENED = "awakened";
    private static final String KEY_KILLS = "kills";
    private static final String KEY_STOLEN = "stolenAttributes";
    private static final String KEY_TRAITS = "ownedTraits";

    /**
     * These two legacy keys hold a single global fraction and per-attribute fractions; the shown
     * code reads them only during the migration in root and never writes them.
     */
    private static final String KEY_LEGACY_GLOBAL_OUTPUT = "powerOutput";
    private static final String KEY_LEGACY_OUTPUTS = "attributeOutputs";
    private static final String KEY_LIMITS = "attributeLimits";
    /**
     * The modifier name and the UUID seed share this prefix, so a given attribute id always maps
     * to the same modifier.
     */
    private static final String MODIFIER_PREFIX = "elvino.stolen.";

    private ElviNoData()
    {
    }

    public static CompoundTag root(ServerPlayer player)
    {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT))
        {
            CompoundTag created = new CompoundTag();
            created.m_128365_(KEY_STOLEN, new CompoundTag());
            created.m_128365_(KEY_LIMITS, new CompoundTag());
            created.m_128365_(KEY_TRAITS, new ListTag());
            persistent.m_128365_(ROOT, created);
        }

        CompoundTag root = persistent.m_128469_(ROOT);

        // Fill in any missing sub-tags.
        if (!root.m_128441_(KEY_STOLEN)) root.m_128365_(KEY_STOLEN, new CompoundTag());
        if (!root.m_128441_(KEY_TRAITS)) root.m_128365_(KEY_TRAITS, new ListTag());

        // Without a limits tag, build absolute limits from the legacy output fractions.
        if (!root.m_128441_(KEY_LIMITS))
        {
            CompoundTag limits = new CompoundTag();
            CompoundTag stolen = root.m_128469_(KEY_STOLEN);
            CompoundTag legacyOutputs = root.m_128441_(KEY_LEGACY_OUTPUTS)
                    ? root.m_128469_(KEY_LEGACY_OUTPUTS)
                    : new CompoundTag();
            // A per-attribute legacy fraction overrides the global one. With neither present the
            // fraction is 1.0, so no limit is written.
            double legacyGlobal = root.m_128441_(KEY_LEGACY_GLOBAL_OUTPUT)
                    ? clampFraction(root.m_128459_(KEY_LEGACY_GLOBAL_OUTPUT))
                    : 1.0D;

            for (String key : stolen.m_128431_())
            {
                ResourceLocation id = ResourceLocation.m_135820_(key);
                // Keys that yield no id are skipped and get no limit.
                if (id == null) continue;
                double stored = stolen.m_128459_(key);
                // Non-finite or non-positive stolen amounts get no limit entry.
                if (!Double.isFinite(stored) || stored <= 0.0D) continue;

                double fraction = legacyOutputs.m_128441_(key)
                        ? clampFraction(legacyOutputs.m_128459_(key))
                        : legacyGlobal;
                // Fractions within 1e-6 of one count as full power, which is stored as the absence
                // of an entry.
                if (fraction >= 0.999999D) continue;

                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
                double baseline = AttributeBaselineResolver.baseline(id, attribute);
                // Example: stolen 10, fraction 0.5, baseline 20 gives a target of 20 + 10 * 0.5 =
                // 25.
                double target = safeAdd(baseline, safeMultiply(stored, fraction));
                limits.m_128347_(key, target);
            }

            // The limits compound is stored even when empty, so this migration runs at most once
            // per player.
            root.m_128365_(KEY_LIMITS, limits);
        }

        return root;
    }

    public static boolean isAwakened(ServerPlayer player)
    {
        return root(player).m_128471_(KEY_AWAKENED);
    }

    public static void setAwakened(ServerPlayer player, boolean value)
    {
        root(player).m_128379_(KEY_AWAKENED, value);
    }

    public static int getKills(ServerPlayer player)
    {
        return root(player).m_128451_(KEY_KILLS);
    }

    public static void incrementKills(ServerPlayer player)
    {
        CompoundTag tag = root(player);
        tag.m_128405_(KEY_KILLS, tag.m_128451_(KEY_KILLS) + 1);
    }

    // ------------------------------ Stolen values ------------------------------

    private static CompoundTag limitTag(ServerPlayer player)
    {
        return root(player).m_128469_(KEY_LIMITS);
    }

    private static CompoundTag stolenTag(ServerPlayer player)
    {
        return root(player).m_128469_(KEY_STOLEN);
    }

    public static double getStolen(ServerPlayer player, ResourceLocation id)
    {
        return stolenTag(player).m_128459_(id.toString());
    }

    /** Vanilla/default total without ElviNo modifiers. */
    public static double getBaseline(ResourceLocation id)
    {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        return AttributeBaselineResolver.baseline(id, attribute);
    }

    /** Full numeric total when every stolen point of this attribute is active. */
    public static double getFullPowerTotal(ServerPlayer player, ResourceLocation id)
    {
        // A negative stored amount counts as zero, so the full total never falls below the
        // baseline; baseline 20 with 5 stolen gives 25.
        return safeAdd(getBaseline(id), Math.max(0.0D, getStolen(player, id)));
    }

    /** True when no explicit lower target is saved for this attribute. */
    public static boolean isFullPower(ServerPlayer player, ResourceLocation id)
    {
        // Any stored entry counts as limited, even one whose value equals the full total.
        return !limitTag(player).m_128441_(id.toString());
    }

    /** Current desired total after absent entries are treated as full power. */
    public static double getTargetTotal(ServerPlayer player, ResourceLocation id)
    {
        double baseline = getBaseline(id);
        double full = getFullPowerTotal(player, id);
        CompoundTag limits = limitTag(player);
        if (!limits.m_128441_(id.toString())) return full;
        // A saved target is clamped again against the current range, so a changed baseline or
        // stolen amount cannot push it outside; saved 30 with baseline 20 and full 25 returns 25.
        return clampAbsolute(limits.m_128459_(id.toString()), baseline, full);
    }

    /** Stores the absolute target total. Values near/above full power collapse to "absent full-power limit". */
    public static void setTargetTotal(ServerPlayer player, ResourceLocation id, double target)
    {
        if (id == null) return;

        double baseline = getBaseline(id);
        double full = getFullPowerTotal(player, id);
        double clamped = clampAbsolute(target, baseline, full);
        // The tolerance is at least 1e-9 and grows with large totals; full 1e6 gives max(1e-9,
        // 1e-6) = 1e-6.
        double epsilon = Math.max(1.0E-9D, Math.abs(full) * 1.0E-12D);

        if (clamped >= full - epsilon)
        {
            // Dropping the entry instead of storing the full value lets later stolen gains raise
            // the target automatically.
            limitTag(player).m_128473_(id.toString());
        }
        else
        {
            limitTag(player).m_128347_(id.toString(), clamped);
        }
    }

    public static void setFullPower(ServerPlayer player, ResourceLocation id)
    {
        if (id == null) return;
        limitTag(player).m_128473_(id.toString());
    }

    public static void setAllFullPower(ServerPlayer player)
    {
        // An empty limits compound still counts as present, so root does not rerun the legacy
        // migration afterwards.
        root(player).m_128365_(KEY_LIMITS, new CompoundTag());
    }

    /** Absolute targets for all currently stolen attributes that have a saved limit. */
    public static Map<ResourceLocation, Double> getAllExplicitLimits(ServerPlayer player)
    {
        Map<ResourceLocation, Double> result = new LinkedHashMap<>();
        CompoundTag limits = limitTag(player);
        for (String key : limits.m_128431_())
        {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            // Limits for attributes that are no longer stolen stay stored but are left out of the
            // result. The stolen map is rebuilt for every key.
            if (id == null || !getAllStolen(player).containsKey(id)) continue;
            double value = limits.m_128459_(key);
            if (Double.isFinite(value))
            {
                // The value reported is the clamped target from getTargetTotal, not the raw saved
                // number.
                result.put(id, getTargetTotal(player, id));
            }
        }
        return result;
    }

    /** Adds stolen points and returns the new stolen amount. */
    public static double addStolen(ServerPlayer player, ResourceLocation id, double amount)
    {
        // Non-positive or non-finite amounts leave storage unchanged and return the current
        // amount.
        if (!Double.isFinite(amount) || amount <= 0.0D) return getStolen(player, id);
        CompoundTag tag = stolenTag(player);
        double current = tag.m_128459_(id.toString());
        double next = safeAdd(current, amount);
        tag.m_128347_(id.toString(), next);
        return next;
    }

    public static Map<ResourceLocation, Double> getAllStolen(ServerPlayer player)
    {
        Map<ResourceLocation, Double> out = new LinkedHashMap<>();
        CompoundTag tag = stolenTag(player);
        for (String key : tag.m_128431_())
        {
            ResourceLocation id = ResourceLocation.m_135820_(key);
            double value = tag.m_128459_(key);
            // Only positive finite amounts count as stolen. applyAll and removeAllApplied iterate
            // this map, so they ignore other entries as well.
            if (id != null && Double.isFinite(value) && value > 0.0D)
            {
                out.put(id, value);
            }
        }
        return out;
    }

    // ------------------------------ Traits ------------------------------

    public static Set<String> getOwnedTraits(ServerPlayer player)
    {
        Set<String> out = new LinkedHashSet<>();
        // 8 = string tag type
        ListTag list = root(player).m_128437_(KEY_TRAITS, 8);
        for (int i = 0; i < list.size(); i++)
        {
            String key = list.m_128778_(i);
            // Blank entries are dropped, and the set keeps the first occurrence of each duplicate
            // in list order.
            if (!key.isBlank()) out.add(key);
        }
        return out;
    }

    public static boolean hasTrait(ServerPlayer player, String traitKey)
    {
        return getOwnedTraits(player).contains(traitKey);
    }

    /** Adds the trait if not yet owned; returns false when it was already owned. */
    public static boolean grantTrait(ServerPlayer player, String traitKey)
    {
        Set<String> owned = getOwnedTraits(player);
        if (!owned.add(traitKey)) return false;

        // The stored list is rebuilt from the set, so the first successful grant also drops any
        // blanks and duplicates in the old list.
        ListTag list = new ListTag();
        for (String key : owned) list.add(StringTag.m_129297_(key));
        root(player).m_128365_(KEY_TRAITS, list);
        return true;
    }

    // ------------------------------ Application ------------------------------

    public static void applyAll(ServerPlayer player)
    {
        // Running this again without data changes leaves the modifiers as they are. Example:
        // baseline 20, stolen 10 and target 25 give a bonus of min(10, 25 - 20) = 5.
        for (var entry : getAllStolen(player).entrySet())
        {
            ResourceLocation id = entry.getKey();
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute == null) continue;
            AttributeLimitExpander.expandIfStealable(id, attribute);

            AttributeInstance instance = player.m_21051_(attribute);
            // Attributes without an instance on this player get no modifier.
            if (instance == null) continue;

            UUID uuid = modifierUuid(id);
            double baseline = getBaseline(id);
            double targetTotal = getTargetTotal(player, id);
            // The bonus is held between 0 and the stolen amount, so a limit can only withhold
            // stolen points and never goes below the baseline.
            double targetBonus = Math.max(0.0D, Math.min(entry.getValue(), targetTotal - baseline));

            AttributeModifier existing = instance.m_22111_(uuid);
            // A zero or non-finite bonus means no modifier, so any existing one is removed.
            if (Math.abs(targetBonus) <= 1.0E-12D || !Double.isFinite(targetBonus))
            {
                if (existing != null)
                {
                    instance.m_22120_(uuid);
                }
                continue;
            }

            // An addition modifier whose amount is already within 1e-12 of the bonus is left in
            // place.
            if (existing != null
                    && existing.m_22217_() == AttributeModifier.Operation.ADDITION
                    && Math.abs(existing.m_22218_() - targetBonus) <= 1.0E-12D)
            {
                continue; // no-op modifier update
            }

            if (existing != null)
            {
                // The UUID is reused for each attribute, so the old modifier has to be removed
                // before the new one is added.
                instance.m_22120_(uuid);
            }

            instance.m_22118_(new AttributeModifier(
                    uuid,
                    MODIFIER_PREFIX + id,
                    targetBonus,
                    AttributeModifier.Operation.ADDITION
            ));
        }

        float max = player.m_21233_();
        if (player.m_21223_() > max)
        {
            player.m_21153_(max);
        }
    }

    public static void removeAllApplied(ServerPlayer player)
    {
        // Only currently stolen attributes are visited, so modifiers for entries that have fallen
        // to zero or fail to parse are not removed here.
        for (ResourceLocation id : getAllStolen(player).keySet())
        {
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            if (attribute == null) continue;
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance != null)
            {
                instance.m_22120_(modifierUuid(id));
            }
        }
    }

    public static UUID modifierUuid(ResourceLocation id)
    {
        // A name-based UUID from prefix plus id gives the same UUID for the same attribute every
        // time, matching the modifier name built in applyAll.
        return UUID.nameUUIDFromBytes((MODIFIER_PREFIX + id).getBytes(StandardCharsets.UTF_8));
    }

    private static double clampFraction(double value)
    {
        // A non-finite fraction is treated as full power. Finite values are clamped, so 1.7
        // becomes 1 and -0.2 becomes 0.
        if (!Double.isFinite(value)) return 1.0D;
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    private static double clampAbsolute(double value, double min, double max)
    {
        // A non-finite value falls back to max, meaning full power. A non-finite min becomes 0 and
        // a max below min collapses to min; clampAbsolute(30, 20, 25) returns 25.
        if (!Double.isFinite(value)) return max;
        if (!Double.isFinite(min)) min = 0.0D;
        if (!Double.isFinite(max) || max < min) max = min;
        return Math.max(min, Math.min(max, value));
    }

    private static double safeAdd(double first, double second)
    {
        double sum = first + second;
        // Any non-finite sum, including negative infinity or NaN, is replaced by the positive cap
        // Double.MAX_VALUE / 4.
        return Double.isFinite(sum) ? sum : Double.MAX_VALUE / 4.0D;
    }

    private static double safeMultiply(double first, double second)
    {
        double product = first * second;
        // An overflowing product keeps its sign, so infinity becomes the cap and negative infinity
        // becomes minus the cap.
        return Double.isFinite(product) ? product : Math.copySign(Double.MAX_VALUE / 4.0D, product);
    }
}
