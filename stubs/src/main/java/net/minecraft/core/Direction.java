/* Stand-in for Minecraft's Direction (not the real host). */
package net.minecraft.core;

import java.util.*;
import java.util.function.ToDoubleFunction;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) { normal = new Vec3i(x, y, z); }
    public Vec3i getNormal() { return normal; }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public static Direction getNearest(double x, double y, double z) {
        ToDoubleFunction<Direction> dot = d -> x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ();
        return Arrays.stream(values()).filter(d -> dot.applyAsDouble(d) > 0).max(Comparator.comparingDouble(dot)).orElse(NORTH);
    }
}
