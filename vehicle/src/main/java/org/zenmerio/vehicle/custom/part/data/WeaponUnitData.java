/*
 * Runtime data of a weapon part.
 */
package org.zenmerio.vehicle.custom.part.data;

public class WeaponUnitData extends PartUnitData {
    /**
     * Gson matches these by constant name.
     */
    public enum FiringMode { SINGLE, FULL_SALVO }

    public enum CrosshairStyle { CIRCLE, SQUARE, CROSS, BIG_CROSS }

    public enum FireControlSensorType { NONE, CCIP, IR, RF, EO }

    public WeaponUnitData(WeaponUnitPojo pojo) { super(pojo); }
    /**
     * The cast always holds, because the only constructor takes a WeaponUnitPojo and pojo is
     * final.
     */
    public WeaponUnitPojo getPojo() { return (WeaponUnitPojo) pojo; }
}
