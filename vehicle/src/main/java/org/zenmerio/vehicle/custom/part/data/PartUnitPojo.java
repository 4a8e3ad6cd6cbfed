/*
 * Gson-mapped data of one vehicle part.
 */
package org.zenmerio.vehicle.custom.part.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.custom.vehicle.VehicleDefinition;

public class PartUnitPojo {
    /**
     * Also the key parsePart switches on; when absent from the JSON it stays "part".
     */
    public String type = "part";
    public String id;
    public String name;
    public String group;
    /**
     * Defaults to the origin when absent.
     */
    public Vec3 pivot = Vec3.ZERO;
    public List<VehicleDefinition.Cube> cubes = new ArrayList<>();
    /**
     * Read from the JSON key "seat".
     */
    @SerializedName("seat")
    public boolean isSeat;
    /**
     * JSON key max_health; 100 when absent.
     */
    @SerializedName("max_health")
    public float maxHealth = 100;
}
