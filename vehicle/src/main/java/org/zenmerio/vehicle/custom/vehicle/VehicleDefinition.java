/*
 * Gson-mapped vehicle definition.
 */
package org.zenmerio.vehicle.custom.vehicle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.custom.part.data.PartUnitPojo;

public class VehicleDefinition {
    public String name;
    /**
     * Defaults to 1000; AbstractVehicle.setVehicleId copies it into the physics engine's mass.
     */
    public double mass = 1000;
    /**
     * Order matters: a group's parent is looked up among the groups already built, so a parent
     * listed later resolves to none.
     */
    public List<Group> groups = new ArrayList<>();
    public List<Cube> cubes = new ArrayList<>();
    /**
     * Each element is typed by its own "type" field.
     */
    public List<PartUnitPojo> parts = new ArrayList<>();
    @SerializedName("max_health")
    public float maxHealth = 100;
    @SerializedName("energy_capacity")
    public float energyCapacity;
    @SerializedName("center_offset")
    public Vec3 centerOffset = Vec3.ZERO;
    @SerializedName("inventory_size")
    public int inventorySize = 9;
    @SerializedName("has_suspension")
    public boolean hasSuspension;

    public static class Group {
        public String name;
        public String parent;
        public Vec3 offset = Vec3.ZERO;
        /**
         * Degrees about X, Y and Z, converted to radians when the group is built.
         */
        public Vec3 rotation = Vec3.ZERO;
    }

    public static class Cube {
        /**
         * Null means the caller's default group; a name with no matching group gives a cube
         * without one.
         */
        public String group;
        public Vec3 from = Vec3.ZERO;
        /**
         * Width, height and depth measured from the corner at from.
         */
        public Vec3 size = Vec3.ZERO;
    }
}
