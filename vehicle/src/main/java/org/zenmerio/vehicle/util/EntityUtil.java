/*
 * Entity queries along a projectile's path.
 */
package org.zenmerio.vehicle.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Collects the pickable entities that the segment from start to end passes through, testing each
 * entity's bounding box grown by 0.3 on every side.
 */
public final class EntityUtil {
    private static final double INFLATE = 0.3;

    private EntityUtil() {}

    public static List<BulletHitResult> findEntitiesOnPath(Entity entity, Vec3 start, Vec3 end) {
        List<BulletHitResult> hits = new ArrayList<>();
        var area = new AABB(start, end).inflate(INFLATE);
        for (var target : entity.level().getEntities(entity, area, Entity::isPickable)) {
            var box = target.getBoundingBox().inflate(INFLATE);
            // The start point is checked first, so a target whose grown box already encloses the
            // start is reported at start itself. Hits are kept in query order, not sorted by
            // distance.
            var entry = box.contains(start) ? Optional.of(start) : box.clip(start, end);
            entry.ifPresent(point -> hits.add(new BulletHitResult(target, point)));
        }
        return hits;
    }
}
