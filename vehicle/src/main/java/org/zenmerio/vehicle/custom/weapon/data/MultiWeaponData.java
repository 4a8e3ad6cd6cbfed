/*
 * Gson-mapped data of a multi-weapon.
 */
package org.zenmerio.vehicle.custom.weapon.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import net.minecraft.resources.ResourceLocation;

public class MultiWeaponData extends BaseVehicleWeaponData {
    /**
     * An immutable empty list when absent; a JSON array of ids replaces it with a list Gson
     * builds.
     */
    @SerializedName("sub_weapons")
    public List<ResourceLocation> subWeapons = List.of();
}
