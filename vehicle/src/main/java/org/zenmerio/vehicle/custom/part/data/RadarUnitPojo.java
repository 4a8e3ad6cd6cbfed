/*
 * Gson-mapped data of a radar part.
 */
package org.zenmerio.vehicle.custom.part.data;

import com.google.gson.annotations.SerializedName;

public class RadarUnitPojo extends PartUnitPojo {
    public double range = 64;
    @SerializedName("lock_angle")
    public double lockAngle = 10;
}
