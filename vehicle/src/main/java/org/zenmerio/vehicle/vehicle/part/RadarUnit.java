/*
 * Detects and locks entities around the vehicle.
 */
package org.zenmerio.vehicle.vehicle.part;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.custom.part.data.PartUnitData;
import org.zenmerio.vehicle.custom.part.data.RadarUnitPojo;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;

/**
 * Rebuilds its results from scratch on every tick: a map of every living entity and projectile
 * within range, and one locked living entity, the one closest to the part's forward axis inside
 * the lock cone.
 */
public class RadarUnit extends PartUnit<PartUnitData> {
    /**
     * Keyed by entity id; the LinkedHashMap keeps the order in which the world query returned the
     * entities.
     */
    private final Map<Integer, DetectedObject> detectedEntities = new LinkedHashMap<>();
    /**
     * Stays null when no living entity lies inside the lock cone.
     */
    private Entity lockedEntity;

    public RadarUnit(int index, AbstractVehicle vehicle, PartUnitData data) { super(index, vehicle, data); }
    public Entity getLockedEntity() { return lockedEntity; }
    public Map<Integer, DetectedObject> getDetectedEntities() { return detectedEntities; }

    @Override
    public void tick() {
        // Clearing before the checks means a destroyed, detached or non-radar part reports nothing
        // rather than last tick's results.
        detectedEntities.clear();
        lockedEntity = null;
        if (!isDestroyed() && !isDetached() && data.pojo instanceof RadarUnitPojo radar) {
            var center = worldPivotPosition();
            // Forward is the world-space direction of the part's local +z axis, found by
            // transforming a point one unit ahead of the pivot and subtracting the pivot.
            var forward = worldPosition(getPivotOffset().add(0, 0, 1), 1).subtract(center);
            // The best angle starts at the cone's half-angle, so only entities within lockAngle
            // degrees can lock, and each lock narrows it further; lockAngle 10 gives about 0.1745
            // rad.
            double bestAngle = Math.toRadians(radar.lockAngle);
            // The inflated box is a cube around the vehicle's own box, so the distance check below
            // trims it to a sphere around the pivot; the filter drops the vehicle itself and
            // anything riding it.
            for (var entity : vehicle.level().getEntities(vehicle, vehicle.getBoundingBox().inflate(radar.range),
                    entity -> (entity instanceof LivingEntity || entity instanceof Projectile) && entity.isAlive() && entity.getRootVehicle() != vehicle)) {
                var position = entity.getBoundingBox().getCenter();
                var offset = position.subtract(center);
                if (offset.length() > radar.range) continue;
                detectedEntities.put(entity.getId(), new DetectedObject(entity, position));
                // Clamping to [-1, 1] keeps acos from returning NaN when rounding pushes the dot
                // product just past 1.
                double angle = Math.acos(Math.max(-1, Math.min(1, offset.normalize().dot(forward))));
                // Projectiles are recorded above but can never be locked; with <= a later entity
                // at an equal angle replaces an earlier one.
                if (entity instanceof LivingEntity && angle <= bestAngle) {
                    bestAngle = angle;
                    lockedEntity = entity;
                }
            }
        }
        super.tick();
    }

    /**
     * Pairs an entity with its bounding-box centre at the moment the radar saw it.
     */
    public static class DetectedObject {
        public final Entity entity;
        public final Vec3 detectedPosition;

        public DetectedObject(Entity entity, Vec3 detectedPosition) {
            this.entity = entity;
            this.detectedPosition = detectedPosition;
        }
    }
}
