/*
 * One box of a vehicle or part.
 */
package org.zenmerio.vehicle.vehicle.structure;

/**
 * Its fields are final, so a box never changes by itself; any movement comes from the rotation and
 * offset of its group node.
 */
public class VehicleCubeOBB {
    public final VehicleCubeGroup group;
    public final double x, y, z, width, height, depth;

    public VehicleCubeOBB(VehicleCubeGroup group, double x, double y, double z, double width, double height, double depth) {
        this.group = group;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
