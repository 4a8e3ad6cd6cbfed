/*
 * Runtime data of a part.
 */
package org.zenmerio.vehicle.custom.part.data;

public class PartUnitData {
    public final PartUnitPojo pojo;

    public PartUnitData(PartUnitPojo pojo) { this.pojo = pojo; }
}
