/*
 * A rotary-wing aircraft.
 */
package org.zenmerio.vehicle.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Vehicle entity type that adds nothing to AbstractVehicle; its constructor only passes the entity
 * type and level through.
 */
public class RotaryWingVehicle extends AbstractVehicle {
    public RotaryWingVehicle(EntityType<? extends RotaryWingVehicle> type, Level level) { super(type, level); }
}
