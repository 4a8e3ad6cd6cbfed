/*
 * A weapon slot standing for a weapon of another weapon unit on the same vehicle (the data's part
 * id and index in that unit's primary list). WeaponUnit.proxyWeapon swaps it for its target; fired
 * directly it passes the shot on.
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

    public AbstractVehicleWeapon<?> getTarget() {
        if (vehicle.getPartUnit(getData().getPart()).orElse(null) instanceof WeaponUnit unit
                && getData().getIndex() >= 0 && getData().getIndex() < unit.weapons.size()) {
            return unit.weapons.get(getData().getIndex());
        }
        return null;
    }

    @Override
    public boolean shoot(List<AimContext> aimContexts, LivingEntity passenger) {
        AbstractVehicleWeapon<?> target = getTarget();
        return target != null && target.shoot(aimContexts, passenger);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onClientFire() {
        AbstractVehicleWeapon<?> target = getTarget();
        if (target != null) {
            target.onClientFire();
        }
    }
}
