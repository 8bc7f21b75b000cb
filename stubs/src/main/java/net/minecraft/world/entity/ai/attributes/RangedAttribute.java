// Stand-in for Minecraft 1.20.1's RangedAttribute (not the real game): values are clamped to min..f_22308_ (the max,
// opened to the mod by its access transformer).
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double f_22309_;
    public double f_22308_;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.f_22309_ = min;
        this.f_22308_ = max;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? f_22309_ : Math.max(f_22309_, Math.min(f_22308_, value));
    }
}
