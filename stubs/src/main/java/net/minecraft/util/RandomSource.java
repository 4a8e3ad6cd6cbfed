/* Stand-in for Minecraft's RandomSource (not the real host). */
package net.minecraft.util;

import java.util.*;

public interface RandomSource {
    static RandomSource create() { return new Simple(new Random().nextLong()); }
    static RandomSource create(long seed) { return new Simple(seed); }
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    default double triangle(double mode, double deviation) { return mode + deviation * (nextDouble() - nextDouble()); }

    final class Simple extends Random implements RandomSource {
        Simple(long seed) { super(seed); }
    }
}
