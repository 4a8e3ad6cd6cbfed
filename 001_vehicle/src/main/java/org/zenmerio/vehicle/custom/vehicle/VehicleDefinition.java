/*
 * Gson-mapped vehicle definition: kind, name key, stats, structure groups, body boxes and parts.
 */
package org.zenmerio.vehicle.custom.vehicle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.custom.part.data.PartUnitPojo;

public class VehicleDefinition {
    @SerializedName("type")
    public String type = "none";

    @SerializedName("name")
    public String name;

    @SerializedName("max_health")
    public float maxHealth = 100;

    @SerializedName("energy_capacity")
    public float energyCapacity;

    @SerializedName("mass")
    public double mass = 1000;

    @SerializedName("center_offset")
    public Vec3 centerOffset = Vec3.ZERO;

    @SerializedName("inventory_size")
    public int inventorySize = 9;

    @SerializedName("has_suspension")
    public boolean hasSuspension;

    @SerializedName("groups")
    public List<Group> groups = new ArrayList<>();

    @SerializedName("cubes")
    public List<Cube> cubes = new ArrayList<>();

    @SerializedName("parts")
    public List<PartUnitPojo> parts = new ArrayList<>();

    public static class Group {
        public String name;
        public String parent;
        public Vec3 offset = Vec3.ZERO;
        public Vec3 rotation = Vec3.ZERO;
    }

    public static class Cube {
        public String group;
        public Vec3 from = Vec3.ZERO;
        public Vec3 size = Vec3.ZERO;
    }
}
