/*
 * An entity struck by a projectile's path.
 */
package org.zenmerio.vehicle.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BulletHitResult extends EntityHitResult {
    public BulletHitResult(Entity entity, Vec3 location) { super(entity, location); }
}
