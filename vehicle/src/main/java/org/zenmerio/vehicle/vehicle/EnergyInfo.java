/*
 * A vehicle's energy store size.
 */
package org.zenmerio.vehicle.vehicle;

public class EnergyInfo {
    public float energyCapacity;

    public EnergyInfo(float energyCapacity) { this.energyCapacity = energyCapacity; }
}
