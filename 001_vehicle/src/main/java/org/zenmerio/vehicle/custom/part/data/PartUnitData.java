/*
 * Runtime data of a part, wrapping the pojo it was read from.
 */
package org.zenmerio.vehicle.custom.part.data;

public class PartUnitData {
    public final PartUnitPojo pojo;

    public PartUnitData(PartUnitPojo pojo) {
        this.pojo = pojo;
    }
}
