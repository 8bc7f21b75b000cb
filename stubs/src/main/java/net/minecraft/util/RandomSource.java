// Stand-in for Minecraft 1.20.1's RandomSource (not the real game).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextDouble: in [0, 1). */
    double m_188500_();

    static RandomSource create(long seed) {
        return new Random(seed)::nextDouble;
    }
}
