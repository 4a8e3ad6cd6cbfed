/*
 * A weapon slot standing for another unit's weapon.
 */
package org.zenmerio.vehicle.vehicle.weapon;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.custom.weapon.data.AgentWeaponData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;

public class VehicleWeaponAgent extends AbstractVehicleWeapon<AgentWeaponData> {
    public VehicleWeaponAgent(AbstractVehicle vehicle, WeaponUnit weaponUnit, int id, AgentWeaponData data, String nbt) {
        super(vehicle, weaponUnit, id, data, nbt);
    }

    /**
     * Looks the target up on every call, so it follows the unit's current weapon list; gives null
     * when that part has no unit, the unit is not a WeaponUnit, or the index falls outside its
     * weapons, e.g. index 2 when the unit holds two.
     */
    public AbstractVehicleWeapon<?> getTarget() {
        int index = getData().index;
        return vehicle.getPartUnit(getData().part).orElse(null) instanceof WeaponUnit unit && index >= 0 && index < unit.weapons.size()
                ? unit.weapons.get(index) : null;
    }

    @Override
    public boolean shoot(List<AimContext> aimContexts, LivingEntity passenger) {
        var target = getTarget();
        // With no target, the shot counts as not fired.
        return target != null && target.shoot(aimContexts, passenger);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onClientFire() {
        var target = getTarget();
        // With no target, nothing happens on the client.
        if (target != null) target.onClientFire();
    }
}
