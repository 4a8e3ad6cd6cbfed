/*
 * Gson-mapped data of one vehicle part: its type and id, the translation key of its name, whether
 * it is a seat, its structure group, its pivot in that group, its health and its boxes.
 */
package org.zenmerio.vehicle.custom.part.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.custom.vehicle.VehicleDefinition;

public class PartUnitPojo {
    @SerializedName("type")
    public String type = "part";

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("seat")
    public boolean isSeat;

    @SerializedName("group")
    public String group;

    @SerializedName("pivot")
    public Vec3 pivot = Vec3.ZERO;

    @SerializedName("max_health")
    public float maxHealth = 100;

    @SerializedName("cubes")
    public List<VehicleDefinition.Cube> cubes = new ArrayList<>();
}
