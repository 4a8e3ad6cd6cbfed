/*
 * Vector, projection and vehicle ray helpers.
 */
package org.zenmerio.vehicle.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.apache.commons.lang3.tuple.Pair;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.PartUnit;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeGroup;
import org.zenmerio.vehicle.vehicle.structure.VehicleCubeOBB;

/**
 * Aiming maths: it converts rotations to directions and back, and projects world points to GUI
 * coordinates with a stored matrix. It also casts segments against vehicles' oriented cubes. Each
 * cube test moves the segment into the cube's local frame, clips it against the axis-aligned cube
 * there and maps the hit back to world space. The nearest hit to the segment start is kept.
 */
public final class VectorUtil {
    /**
     * worldToScreen reads this matrix, so it must hold the current projection before any
     * projection is done; a fresh Matrix4f is the identity.
     */
    public static Matrix4f projectionMatrix = new Matrix4f();

    private VectorUtil() {}

    public static Vec3 rotToVec(float pitch, float yaw) { return Vec3.directionFromRotation(pitch, yaw); }

    public static Vec2 vecToRot(Vec3 vec) {
        double horizontal = Math.sqrt(vec.x * vec.x + vec.z * vec.z);
        // Pitch is positive when looking down, and yaw turns from +Z toward -X to match rotToVec.
        // For example, (0,0,1) gives pitch 0 and yaw 0, while (-1,0,0) gives yaw 90.
        return new Vec2((float) Math.toDegrees(Math.atan2(-vec.y, horizontal)), (float) Math.toDegrees(Math.atan2(-vec.x, vec.z)));
    }

    public static Vec3 worldToScreen(Vec3 world) {
        var mc = Minecraft.getInstance();
        var camera = mc.gameRenderer.getMainCamera();
        var view = world.subtract(camera.getPosition()).toVector3f().rotate(camera.rotation().conjugate(new Quaternionf()));
        var clip = projectionMatrix.transform(new Vector4f(view, 1));
        // A w value near zero is clamped to avoid dividing by zero. The z of the result carries
        // clip w, not a screen value.
        float w = Math.abs(clip.w) < 1.0E-6F ? 1.0E-6F : clip.w;
        // NDC x in the range -1..1 maps to 0..width. y is flipped because GUI y grows downward.
        double x = (clip.x / w + 1) / 2 * mc.getWindow().getGuiScaledWidth();
        double y = (1 - clip.y / w) / 2 * mc.getWindow().getGuiScaledHeight();
        return new Vec3(x, y, clip.w);
    }

    public static Pair<Entity, Vec3> hitObbPosition(Entity viewer, Vec3 from, Vec3 to) {
        Pair<Entity, Vec3> best = null;
        // The search box is grown by 16, so vehicles whose cubes or parts reach beyond their own
        // bounding box are still tested.
        for (var entity : viewer.level().getEntities(viewer, new AABB(from, to).inflate(16))) {
            if (!(entity instanceof AbstractVehicle vehicle)) continue;
            var hit = nearestHit(vehicle, vehicle.getVehicleCubeOBBs(), from, to);
            for (var part : vehicle.getPartUnits()) hit = nearer(from, hit, nearestHit(vehicle, part.getPartCubeOBBs(), from, to));
            if (hit != null && (best == null || nearer(from, best.getRight(), hit) == hit)) best = Pair.of(entity, hit);
        }
        return best;
    }

    public static PartUnit<?> hitPartUnit(AbstractVehicle vehicle, Vec3 from, Vec3 to) {
        PartUnit<?> best = null;
        Vec3 bestHit = null;
        for (var part : vehicle.getPartUnits()) {
            var hit = nearestHit(vehicle, part.getPartCubeOBBs(), from, to);
            // While bestHit is null, nearer returns hit, so the first part that is hit becomes the
            // starting best.
            if (hit != null && nearer(from, bestHit, hit) == hit) {
                best = part;
                bestHit = hit;
            }
        }
        return best;
    }

    private static Vec3 nearestHit(AbstractVehicle vehicle, Iterable<VehicleCubeOBB> cubes, Vec3 from, Vec3 to) {
        Vec3 best = null;
        for (var cube : cubes) best = nearer(from, best, hitCube(vehicle, cube, from, to));
        return best;
    }

    private static Vec3 nearer(Vec3 from, Vec3 a, Vec3 b) {
        // Null means no hit, so the other point wins; two nulls give null. On a tie, the existing
        // point a is kept.
        if (a == null || b == null) return a == null ? b : a;
        return from.distanceToSqr(b) < from.distanceToSqr(a) ? b : a;
    }

    // Where a cube's group places it in the vehicle's model.
    public static VehicleCubeGroup.GlobalTransform cubeTransform(VehicleCubeOBB cube) {
        return cube.group == null ? new VehicleCubeGroup.GlobalTransform(Vec3.ZERO, new Quaternionf())
                : cube.group.globalTransform(Vec3.ZERO, false, group -> group.rotation, group -> group.offset);
    }

    private static Vec3 hitCube(AbstractVehicle vehicle, VehicleCubeOBB cube, Vec3 from, Vec3 to) {
        var transform = cubeTransform(cube);
        // The rotation is the vehicle's orientation multiplied by the group's rotation, and the
        // origin is the group offset placed in the world. Both use partial tick 1.
        var rotation = vehicle.rotYXZ(1).mul(transform.rotation());
        var origin = vehicle.modelToWorld(transform.offset(), 1);
        var inverse = rotation.conjugate(new Quaternionf());
        var localFrom = new Vec3(inverse.transform(from.subtract(origin).toVector3f()));
        var localTo = new Vec3(inverse.transform(to.subtract(origin).toVector3f()));
        // Cube bounds are in the group's local frame. A clipped local point is rotated and offset
        // back to world space, and a miss returns null.
        return new AABB(cube.x, cube.y, cube.z, cube.x + cube.width, cube.y + cube.height, cube.z + cube.depth).clip(localFrom, localTo)
                .map(local -> origin.add(new Vec3(rotation.transform(local.toVector3f())))).orElse(null);
    }
}
