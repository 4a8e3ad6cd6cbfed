/*
 * A vehicle that does not fly.
 */
package org.zenmerio.vehicle.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class NoneVehicle extends AbstractVehicle {
    public NoneVehicle(EntityType<? extends NoneVehicle> type, Level level) { super(type, level); }
}
