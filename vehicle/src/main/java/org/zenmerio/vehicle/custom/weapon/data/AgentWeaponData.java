/*
 * Gson-mapped data of an agent weapon slot.
 */
package org.zenmerio.vehicle.custom.weapon.data;

public class AgentWeaponData extends BaseVehicleWeaponData {
    public String part;
    public int index;
}
