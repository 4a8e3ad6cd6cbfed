/*
 * A vehicle seat: its part and its passenger id.
 */
package org.zenmerio.vehicle.vehicle;

public class Seat {
    public final String partId;
    public Integer passengerId;

    public Seat(String partId) { this.partId = partId; }
}
