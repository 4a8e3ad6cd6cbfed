/*
 * The local player's vehicle and view.
 */
package org.zenmerio.vehicle.vehicle;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

/**
 * Client-only singleton that tracks which vehicle the local player rides and which view applies.
 * refresh must run to update both fields, and getWeaponUnit relies on the cached vehicle.
 */
@OnlyIn(Dist.CLIENT)
public class LocalVehiclePlayer {
    public static final LocalVehiclePlayer instance = new LocalVehiclePlayer();

    public AbstractVehicle vehicle;
    public ViewType viewType = ViewType.FIRST_PERSON;

    public enum ViewType { FIRST_PERSON, THIRD_PERSON, SCOPE }

    public boolean onVehicle() { return vehicle != null; }
    public Player getPlayer() { return Minecraft.getInstance().player; }

    public WeaponUnit getWeaponUnit() { return onVehicle() && vehicle.getOwnOperatorUnit(getPlayer()) instanceof WeaponUnit unit ? unit : null; }

    public void refresh() {
        var options = Minecraft.getInstance().options;
        // A removed vehicle counts as none, even while it is still the player's mount.
        vehicle = getPlayer() != null && getPlayer().getVehicle() instanceof AbstractVehicle ridden && !ridden.isRemoved() ? ridden : null;
        // Third person is chosen whenever the player rides with a camera that is not first person.
        // Otherwise, holding the use key with a weapon unit gives SCOPE, and anything else gives
        // FIRST_PERSON.
        viewType = vehicle != null && !options.getCameraType().isFirstPerson() ? ViewType.THIRD_PERSON
                : getWeaponUnit() != null && options.keyUse.isDown() ? ViewType.SCOPE : ViewType.FIRST_PERSON;
    }
}
