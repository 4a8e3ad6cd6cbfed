/*
 * Gson-mapped data every vehicle weapon shares.
 */
package org.zenmerio.vehicle.custom.weapon.data;

import com.google.gson.annotations.SerializedName;

import net.minecraft.resources.ResourceLocation;

public class BaseVehicleWeaponData {
    /**
     * Transient, so it is never read from JSON; VehicleDataManager.getWeapon sets it after
     * parsing.
     */
    private transient ResourceLocation weaponId;
    private String name;
    /**
     * Defaults apply when a key is absent: life 60, velocity 1, headshot multiplier 1, and the
     * other numbers 0.
     */
    private int life = 60;
    private float damage;
    @SerializedName("headshot_multiplier")
    private float headshotMultiplier = 1;
    private float inaccuracy;
    private float velocity = 1;
    private float recoil;
    /**
     * An absent reload object keeps this instance, so getTime() returns 0.
     */
    private Reload reload = new Reload();
    private int capacity;
    @SerializedName("shoot_interval")
    private int shootInterval;
    /**
     * Null when the JSON names no ammo.
     */
    private ResourceLocation ammo;

    public ResourceLocation getWeaponId() { return weaponId; }
    public void setWeaponId(ResourceLocation weaponId) { this.weaponId = weaponId; }
    /**
     * Falls back to a key built from the id, so example:cannon gives weapon.example.cannon; this
     * needs the id set whenever no name was given.
     */
    public String getName() { return name != null ? name : "weapon." + weaponId.getNamespace() + "." + weaponId.getPath(); }
    public int getLife() { return life; }
    public float getDamage() { return damage; }
    public float getHeadshotMultiplier() { return headshotMultiplier; }
    public float getInaccuracy() { return inaccuracy; }
    public float getVelocity() { return velocity; }
    public float getRecoil() { return recoil; }
    public Reload getReload() { return reload; }
    public int getCapacity() { return capacity; }
    public int getShootInterval() { return shootInterval; }
    public ResourceLocation getAmmo() { return ammo; }

    public static class Reload {
        private int time;

        public int getTime() { return time; }
    }
}
