/*
 * A node of a vehicle's model tree: a local frame placed at offset in its parent's frame and turned
 * by rotation (baseRotation when at rest). globalTransform carries a point of this frame up the
 * parent chain into model space; the two functions pick each group's rotation and offset, and
 * with interpolate false the current offset is used instead of offsetOf.
 */
package org.zenmerio.vehicle.vehicle.structure;

import java.util.function.Function;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class VehicleCubeGroup {
    public final String name;
    public final VehicleCubeGroup parent;
    public final Quaternionf baseRotation;
    public Quaternionf rotation;
    public Vec3 offset;
    public Vec3 offsetO;

    public VehicleCubeGroup(String name, VehicleCubeGroup parent, Vec3 offset, Quaternionf baseRotation) {
        this.name = name;
        this.parent = parent;
        this.offset = this.offsetO = offset;
        this.baseRotation = baseRotation;
        this.rotation = new Quaternionf(baseRotation);
    }

    public GlobalTransform globalTransform(Vec3 point, boolean interpolate,
                                           Function<VehicleCubeGroup, Quaternionf> rotationOf,
                                           Function<VehicleCubeGroup, Vec3> offsetOf) {
        Vector3f position = point.toVector3f();
        Quaternionf total = new Quaternionf();
        for (VehicleCubeGroup group = this; group != null; group = group.parent) {
            Quaternionf rotation = rotationOf.apply(group);
            Vec3 offset = interpolate ? offsetOf.apply(group) : group.offset;
            rotation.transform(position).add((float) offset.x, (float) offset.y, (float) offset.z);
            total = new Quaternionf(rotation).mul(total);
        }
        return new GlobalTransform(new Vec3(position), total);
    }

    public record GlobalTransform(Vec3 offset, Quaternionf rotation) {}
}
