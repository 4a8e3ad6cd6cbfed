/* Stand-in for Minecraft's AABB (not the real host). */
package net.minecraft.world.phys;

import java.util.*;
import net.minecraft.core.*;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }
    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB inflate(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }
    public AABB inflate(double d) { return inflate(d, d, d); }
    public AABB minmax(AABB o) { return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ)); }
    public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    public boolean contains(Vec3 v) { return v.x >= minX && v.x < maxX && v.y >= minY && v.y < maxY && v.z >= minZ && v.z < maxZ; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] entry = entry(from, to.subtract(from), 1);
        return entry == null ? Optional.empty() : Optional.of(from.lerp(to, entry[0]));
    }

    public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = null;
        for (AABB box : boxes) {
            double[] e = box.move(pos.getX(), pos.getY(), pos.getZ()).entry(from, to.subtract(from), best == null ? 1 : best[0]);
            if (e != null) best = e;
        }
        return best == null ? null : new BlockHitResult(from.lerp(to, best[0]), Direction.values()[(int) best[1]], pos, false);
    }

    private double[] entry(Vec3 o, Vec3 d, double maxT) {
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ}, p = {o.x, o.y, o.z}, v = {d.x, d.y, d.z};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        double[] best = null;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(v[axis]) <= 1.0E-7) continue;
            double t = ((v[axis] > 0 ? lo[axis] : hi[axis]) - p[axis]) / v[axis];
            boolean onFace = t >= 0 && t < maxT;
            for (int o2 = 0; o2 < 3 && onFace; o2++) {
                double c = p[o2] + v[o2] * t;
                onFace = o2 == axis || c >= lo[o2] - 1.0E-7 && c <= hi[o2] + 1.0E-7;
            }
            if (onFace) {
                maxT = t;
                best = new double[]{t, faces[axis][v[axis] > 0 ? 0 : 1].ordinal()};
            }
        }
        return best;
    }
}
