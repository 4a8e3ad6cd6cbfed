/*
 * Gson-mapped data of a weapon that holds several sub-weapons ("sub_weapons", weapon ids) of which
 * one is selected at a time.
 */
package org.zenmerio.vehicle.custom.weapon.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import net.minecraft.resources.ResourceLocation;

public class MultiWeaponData extends BaseVehicleWeaponData {
    @SerializedName("sub_weapons")
    private List<ResourceLocation> subWeapons = List.of();

    public List<ResourceLocation> getSubWeapons() {
        return subWeapons;
    }
}
