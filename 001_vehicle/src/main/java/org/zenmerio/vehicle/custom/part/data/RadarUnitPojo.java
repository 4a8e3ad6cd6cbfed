/*
 * Gson-mapped data of a radar part: detection range in blocks and the half angle of the cone
 * around its forward axis in which it locks the nearest contact.
 */
package org.zenmerio.vehicle.custom.part.data;

import com.google.gson.annotations.SerializedName;

public class RadarUnitPojo extends PartUnitPojo {
    @SerializedName("range")
    public double range = 64;

    @SerializedName("lock_angle")
    public double lockAngle = 10;
}
