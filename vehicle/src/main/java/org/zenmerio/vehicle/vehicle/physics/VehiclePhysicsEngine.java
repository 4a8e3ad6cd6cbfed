/*
 * Rigid-body helpers of one vehicle.
 */
package org.zenmerio.vehicle.vehicle.physics;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

/**
 * Moves one vehicle by its velocity and applies impulses and position corrections, some shared
 * with a second vehicle in proportion to the two masses.
 */
public class VehiclePhysicsEngine {
    private static final double EPSILON = 1.0e-6;

    public final AbstractVehicle vehicle;
    public final PhysicsInfo physicsInfo = new PhysicsInfo();
    public boolean lockCenterRot;

    public VehiclePhysicsEngine(AbstractVehicle vehicle) { this.vehicle = vehicle; }

    public void tick() {
        // Moves by the current velocity and then keeps 98% of it, so a speed of 1.0 becomes 0.98
        // and then 0.9604 over later ticks.
        vehicle.move(MoverType.SELF, vehicle.getDeltaMovement());
        vehicle.setDeltaMovement(vehicle.getDeltaMovement().scale(0.98));
    }

    public Vec3 getCenterOfMass() { return vehicle.position().add(vehicle.centerOffset); }

    /**
     * Pushes the vehicle against the aim direction by recoil divided by mass: recoil 50 on the
     * default mass of 1000 takes 0.05 off the velocity. A mass of zero or less changes nothing.
     */
    public void recoil(WeaponUnit weaponUnit, float recoil) {
        var aim = weaponUnit.aimAtPosition(1).subtract(weaponUnit.worldPivotPosition());
        if (physicsInfo.mass <= 0) return;
        vehicle.setDeltaMovement(vehicle.getDeltaMovement().subtract(aim.normalize().scale(recoil / physicsInfo.mass)));
    }

    /**
     * Acts only when the other vehicle moves away along the anchor line. It then cancels exactly
     * that relative speed: this vehicle gains share of it and the other loses the rest. With
     * masses 1000 and 3000, share is 0.75.
     */
    public void applyTowImpulse(VehiclePhysicsEngine other, Vec3 anchor, Vec3 otherAnchor) {
        var normal = otherAnchor.subtract(anchor).normalize();
        double separating = other.vehicle.getDeltaMovement().subtract(vehicle.getDeltaMovement()).dot(normal);
        if (separating <= 0) return;
        double share = share(physicsInfo.mass, other.physicsInfo.mass);
        vehicle.setDeltaMovement(vehicle.getDeltaMovement().add(normal.scale(separating * share)));
        other.vehicle.setDeltaMovement(other.vehicle.getDeltaMovement().subtract(normal.scale(separating * (1 - share))));
    }

    /**
     * Corrects positions once the anchors are farther apart than the length. With a distance of 12
     * and a length of 10 the excess is 2; with masses 1000 and 3000 this vehicle moves 1.5 and the
     * other 0.5.
     */
    public void limitDistance(VehiclePhysicsEngine other, Vec3 anchor, Vec3 otherAnchor, double length) {
        var line = otherAnchor.subtract(anchor);
        double distance = line.length();
        if (distance <= length) return;
        var excess = line.scale((distance - length) / distance);
        double share = share(physicsInfo.mass, other.physicsInfo.mass);
        vehicle.setPos(vehicle.position().add(excess.scale(share)));
        other.vehicle.setPos(other.vehicle.position().subtract(excess.scale(1 - share)));
    }

    /**
     * Swings the centre of mass around the pivot, then applies the same rotation to the vehicle's
     * orientation. The yaw is written back negated, matching the convention rotYXZ reads.
     */
    public void rotateAround(Vec3 pivot, Quaternionf rotation) {
        var center = getCenterOfMass();
        var moved = pivot.add(new Vec3(rotation.transform(center.subtract(pivot).toVector3f())));
        vehicle.setPos(moved.subtract(vehicle.centerOffset));
        var angles = new Quaternionf(rotation).mul(vehicle.rotYXZ(1)).getEulerAnglesYXZ(new Vector3f());
        vehicle.setYRot((float) Math.toDegrees(-angles.y));
        vehicle.setXRot((float) Math.toDegrees(angles.x));
        vehicle.zRot = (float) Math.toDegrees(angles.z);
    }

    /**
     * Turns the lever toward the direction about the axis perpendicular to both, by response times
     * the angle but at most maxStep radians. With an angle of 0.5, response 0.2 and maxStep 0.05,
     * the step is 0.05. Parallel or zero-length inputs do nothing.
     */
    public void alignDirection(Vec3 anchor, Vec3 lever, Vec3 direction, double response, double maxStep) {
        var axis = lever.cross(direction);
        if (axis.lengthSqr() < EPSILON * EPSILON || direction.lengthSqr() < EPSILON) return;
        double angle = Math.acos(Math.max(-1, Math.min(1, lever.normalize().dot(direction.normalize()))));
        double step = Math.min(angle * response, maxStep);
        rotateAround(anchor.subtract(lever), new Quaternionf().rotationAxis((float) step, axis.normalize().toVector3f()));
    }

    /**
     * This returns the other vehicle's fraction of the total mass, so the lighter vehicle moves
     * more; if either mass is not positive the split is even.
     */
    private static double share(double mass, double otherMass) { return mass > 0 && otherMass > 0 ? otherMass / (mass + otherMass) : 0.5; }

    public static class PhysicsInfo {
        public double mass = 1000;
    }
}
