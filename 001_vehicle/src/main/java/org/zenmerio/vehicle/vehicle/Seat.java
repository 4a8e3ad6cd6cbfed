/*
 * A seat of a vehicle: the part it belongs to and the id of the entity in it (null when free).
 */
package org.zenmerio.vehicle.vehicle;

public class Seat {
    public final String partId;
    public Integer passengerId;

    public Seat(String partId) {
        this.partId = partId;
    }
}
