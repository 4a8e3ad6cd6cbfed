/*
 * One muzzle's aim: the world position a shot leaves from and its direction as pitch (x) and yaw (y)
 * in degrees.
 */
package org.zenmerio.vehicle.vehicle.pojo;

import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class AimContext {
    public Vec3 from;
    public Vec2 direction;

    public AimContext(Vec3 from, Vec2 direction) {
        this.from = from;
        this.direction = direction;
    }
}
