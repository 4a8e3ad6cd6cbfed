/*
 * A weapon made of several sub-weapons of which one is selected; firing, ammo, cooldown and reload
 * are the selected one's, while every sub-weapon keeps and reloads its own magazine.
 */
package org.zenmerio.vehicle.vehicle.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.custom.weapon.data.MultiWeaponData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;

public class VehicleMultiWeapons extends AbstractVehicleWeapon<MultiWeaponData> {
    private final List<AbstractVehicleWeapon<?>> subWeapons = new ArrayList<>();
    public int selectedIndex;

    public VehicleMultiWeapons(AbstractVehicle vehicle, WeaponUnit weaponUnit, int id, MultiWeaponData data, String nbt) {
        super(vehicle, weaponUnit, id, data, nbt);
        for (int i = 0; i < data.getSubWeapons().size(); i++) {
            AbstractVehicleWeapon<?> weapon = create(vehicle, weaponUnit, i, data.getSubWeapons().get(i), nbt + "." + i);
            if (weapon != null) {
                subWeapons.add(weapon);
            }
        }
    }

    public List<AbstractVehicleWeapon<?>> getSubWeapons() {
        return subWeapons;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public AbstractVehicleWeapon<?> getSelectedWeapon() {
        return subWeapons.get(selectedIndex);
    }

    public void select(int step) {
        selectedIndex = Math.floorMod(selectedIndex + step, subWeapons.size());
    }

    @Override
    public int getShootInterval() {
        return getSelectedWeapon().getShootInterval();
    }

    @Override
    public boolean isCoolingDown() {
        return getSelectedWeapon().isCoolingDown();
    }

    @Override
    public boolean isReloading() {
        return getSelectedWeapon().isReloading();
    }

    @Override
    public int getReloadTime() {
        return getSelectedWeapon().getReloadTime();
    }

    @Override
    public boolean hasAmmo() {
        return getSelectedWeapon().hasAmmo();
    }

    @Override
    public int getRemainAmmo() {
        return getSelectedWeapon().getRemainAmmo();
    }

    @Override
    public int getMaxCapacity() {
        return getSelectedWeapon().getMaxCapacity();
    }

    @Override
    public boolean isAmmoForWeapon(ItemStack stack) {
        return getSelectedWeapon().isAmmoForWeapon(stack);
    }

    @Override
    public void tick() {
        subWeapons.forEach(AbstractVehicleWeapon::tick);
    }

    @Override
    public boolean shoot(List<AimContext> aimContexts, LivingEntity passenger) {
        return getSelectedWeapon().shoot(aimContexts, passenger);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onClientFire() {
        getSelectedWeapon().onClientFire();
    }
}
