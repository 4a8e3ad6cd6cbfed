/*
 * A weapon of several sub-weapons, one selected.
 */
package org.zenmerio.vehicle.vehicle.weapon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.custom.weapon.data.AgentWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.MultiWeaponData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;

/**
 * Forwards ammo, capacity, firing and client fire effects to whichever sub-weapon is selected, so
 * the rest of the vehicle can treat the group as one weapon.
 */
public class VehicleMultiWeapons extends AbstractVehicleWeapon<MultiWeaponData> {
    /**
     * Holds only the sub-weapons that could be built, in the order of their data entries.
     */
    private final List<AbstractVehicleWeapon<?>> subWeapons = new ArrayList<>();
    /**
     * Index into subWeapons; getSelectedWeapon reads it unchecked, so it must stay in range, as
     * select keeps it.
     */
    public int selectedIndex;
    // Stands for the selection when no sub-weapon could be built: no ammo, no capacity, never fires.
    private final AbstractVehicleWeapon<?> empty = new VehicleWeaponAgent(vehicle, weaponUnit, 0, new AgentWeaponData(), nbt);

    public VehicleMultiWeapons(AbstractVehicle vehicle, WeaponUnit weaponUnit, int id, MultiWeaponData data, String nbt) {
        super(vehicle, weaponUnit, id, data, nbt);
        // Each entry gets its data position as id and nbt suffix; a null result is dropped, so if
        // entry 1 fails, entry 2 becomes list index 1 yet keeps id 2 and suffix ".2".
        for (int i = 0; i < data.subWeapons.size(); i++) {
            var weapon = create(vehicle, weaponUnit, i, data.subWeapons.get(i), nbt + "." + i);
            if (weapon != null) subWeapons.add(weapon);
        }
    }

    public List<AbstractVehicleWeapon<?>> getSubWeapons() { return subWeapons; }
    public int getSelectedIndex() { return selectedIndex; }
    public AbstractVehicleWeapon<?> getSelectedWeapon() { return subWeapons.isEmpty() ? empty : subWeapons.get(selectedIndex); }
    /**
     * Wraps in both directions: with three sub-weapons, index 0 and step -1 give floorMod(-1, 3) =
     * 2, the last one.
     */
    public void select(int step) { selectedIndex = Math.floorMod(selectedIndex + step, subWeapons.size()); }

    @Override
    public int getRemainAmmo() { return getSelectedWeapon().getRemainAmmo(); }

    @Override
    public int getMaxCapacity() { return getSelectedWeapon().getMaxCapacity(); }

    // The sub-weapons are ticked by their weapon unit, which holds them among its own weapons.
    @Override
    public void tick() { }

    /**
     * Only the selected sub-weapon fires; its result is passed on unchanged.
     */
    @Override
    public boolean shoot(List<AimContext> aimContexts, LivingEntity passenger) { return getSelectedWeapon().shoot(aimContexts, passenger); }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onClientFire() { getSelectedWeapon().onClientFire(); }
}
