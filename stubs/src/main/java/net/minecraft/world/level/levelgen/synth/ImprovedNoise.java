/* Stand-in for Minecraft's ImprovedNoise (not the real host). */
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.*;

public final class ImprovedNoise {
    private final int[] p = new int[256];
    public final double xo, yo, zo;

    public ImprovedNoise(RandomSource random) {
        xo = random.nextDouble() * 256;
        yo = random.nextDouble() * 256;
        zo = random.nextDouble() * 256;
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = i + random.nextInt(256 - i), t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
    }

    /**
     * Only the three-argument form exists here; Minecraft's class also offers a y-scaled overload.
     */
    public double noise(double x, double y, double z) {
        x += xo;
        y += yo;
        z += zo;
        int ix = (int) Math.floor(x), iy = (int) Math.floor(y), iz = (int) Math.floor(z);
        double fx = x - ix, fy = y - iy, fz = z - iz, u = fade(fx), v = fade(fy), w = fade(fz);
        int a = h(ix) + iy, aa = h(a) + iz, ab = h(a + 1) + iz, b = h(ix + 1) + iy, ba = h(b) + iz, bb = h(b + 1) + iz;
        return lerp(w,
                lerp(v, lerp(u, grad(h(aa), fx, fy, fz), grad(h(ba), fx - 1, fy, fz)),
                        lerp(u, grad(h(ab), fx, fy - 1, fz), grad(h(bb), fx - 1, fy - 1, fz))),
                lerp(v, lerp(u, grad(h(aa + 1), fx, fy, fz - 1), grad(h(ba + 1), fx - 1, fy, fz - 1)),
                        lerp(u, grad(h(ab + 1), fx, fy - 1, fz - 1), grad(h(bb + 1), fx - 1, fy - 1, fz - 1))));
    }

    private int h(int i) { return p[i & 255]; }
    private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }
    private static double lerp(double t, double a, double b) { return a + t * (b - a); }

    private static double grad(int hash, double x, double y, double z) {
        int k = hash & 15;
        double u = k < 8 ? x : y, v = k < 4 ? y : k == 12 || k == 14 ? x : z;
        return ((k & 1) == 0 ? u : -u) + ((k & 2) == 0 ? v : -v);
    }
}
