/*
 * A node of a vehicle's model tree.
 */
package org.zenmerio.vehicle.vehicle.structure;

import java.util.function.Function;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * A tree node: a parent link, a fixed base rotation, a current rotation that other code changes,
 * and the current and previous offsets.
 */
public class VehicleCubeGroup {
    public final VehicleCubeGroup parent;
    public final Quaternionf baseRotation;
    public Quaternionf rotation;
    public Vec3 offset;
    public Vec3 offsetO;

    public VehicleCubeGroup(VehicleCubeGroup parent, Vec3 offset, Quaternionf baseRotation) {
        this.parent = parent;
        // The previous offset starts equal to the current one, so the first interpolation does not
        // jump.
        this.offset = this.offsetO = offset;
        this.baseRotation = baseRotation;
        // A copy, so rotating this node in place leaves the base rotation unchanged.
        this.rotation = new Quaternionf(baseRotation);
    }

    /**
     * Walks from this node up to the root. At each node the point is rotated by that node's
     * rotation and then its offset is added, so the point ends up in the root's frame. Rotations
     * combine as parent times child. With interpolate false, offsetOf is ignored, but rotationOf
     * is always used.
     */
    public GlobalTransform globalTransform(Vec3 point, boolean interpolate, Function<VehicleCubeGroup, Quaternionf> rotationOf,
                                           Function<VehicleCubeGroup, Vec3> offsetOf) {
        var position = point.toVector3f();
        var total = new Quaternionf();
        for (VehicleCubeGroup group = this; group != null; group = group.parent) {
            var rotation = rotationOf.apply(group);
            var offset = interpolate ? offsetOf.apply(group) : group.offset;
            rotation.transform(position).add((float) offset.x, (float) offset.y, (float) offset.z);
            total = new Quaternionf(rotation).mul(total);
        }
        return new GlobalTransform(new Vec3(position), total);
    }

    public record GlobalTransform(Vec3 offset, Quaternionf rotation) {}
}
