/*
 * Gson-mapped data of a weapon part.
 */
package org.zenmerio.vehicle.custom.part.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class WeaponUnitPojo extends PartUnitPojo {
    /**
     * Ids, each written as a "namespace:path" string.
     */
    public List<ResourceLocation> weapons = new ArrayList<>();
    /**
     * Each muzzle is an [x, y, z] array.
     */
    public List<Vec3> muzzles = new ArrayList<>();
    public String parent;
    @SerializedName("secondary_weapons")
    public List<ResourceLocation> secondaryWeapons = new ArrayList<>();
    @SerializedName("independent_weapons")
    public List<ResourceLocation> independentWeapons = new ArrayList<>();
    @SerializedName("full_salvo_weapons")
    public List<ResourceLocation> fullSalvoWeapons = new ArrayList<>();
    /**
     * Read by constant name, such as "FULL_SALVO"; an unrecognised name reads as null and replaces
     * the default.
     */
    @SerializedName("firing_mode")
    public WeaponUnitData.FiringMode firingMode = WeaponUnitData.FiringMode.SINGLE;
    /**
     * Uses the same name matching as firing_mode; CIRCLE when absent.
     */
    @SerializedName("crosshair_style")
    public WeaponUnitData.CrosshairStyle crosshairStyle = WeaponUnitData.CrosshairStyle.CIRCLE;
    @SerializedName("fire_control_sensor_type")
    public WeaponUnitData.FireControlSensorType fireControlSensorType = WeaponUnitData.FireControlSensorType.NONE;
    /**
     * JSON key seeker_fov; 5 when absent.
     */
    @SerializedName("seeker_fov")
    public float seekerFov = 5;
}
