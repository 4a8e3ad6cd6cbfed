/*
 * Gson-mapped data of a weapon slot that stands for another weapon unit's weapon: the unit's part
 * id ("part") and the weapon's index in that unit's primary list ("index").
 */
package org.zenmerio.vehicle.custom.weapon.data;

public class AgentWeaponData extends BaseVehicleWeaponData {
    private String part;
    private int index;

    public String getPart() {
        return part;
    }

    public int getIndex() {
        return index;
    }
}
