/*
 * One muzzle's aim: start and pitch/yaw in degrees.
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
