/*
 * The local player's vehicle state on the client: the vehicle ridden and the view in use,
 * refreshed every client tick. Scope view is first person on a weapon unit with the use key held.
 */
package org.zenmerio.vehicle.vehicle;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;

@OnlyIn(Dist.CLIENT)
public class LocalVehiclePlayer {
    public static final LocalVehiclePlayer instance = new LocalVehiclePlayer();

    public AbstractVehicle vehicle;
    public ViewType viewType = ViewType.FIRST_PERSON;

    public enum ViewType { FIRST_PERSON, THIRD_PERSON, SCOPE }

    public boolean onVehicle() {
        return vehicle != null;
    }

    public Player getPlayer() {
        return Minecraft.getInstance().player;
    }

    public WeaponUnit getWeaponUnit() {
        return onVehicle() && vehicle.getOwnOperatorUnit(getPlayer()) instanceof WeaponUnit unit ? unit : null;
    }

    public void refresh() {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        vehicle = player != null && player.getVehicle() instanceof AbstractVehicle ridden && !ridden.isRemoved() ? ridden : null;
        if (vehicle == null || minecraft.options.getCameraType().isFirstPerson()) {
            viewType = getWeaponUnit() != null && minecraft.options.keyUse.isDown() ? ViewType.SCOPE : ViewType.FIRST_PERSON;
        } else {
            viewType = ViewType.THIRD_PERSON;
        }
    }
}
