/* Stand-in for Minecraft's Shapes (not the real host). */
package net.minecraft.world.phys.shapes;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.world.phys.*;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of()), BLOCK = box(0, 0, 0, 1, 1, 1);

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /**
     * Concatenates box lists, unlike Minecraft, which merges the union into voxels.
     */
    public static VoxelShape or(VoxelShape a, VoxelShape b) { return new VoxelShape(Stream.concat(a.toAabbs().stream(), b.toAabbs().stream()).toList()); }
}
