/*
 * A weapon on a weapon unit.
 */
package org.zenmerio.vehicle.vehicle.weapon;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.audio.VehicleWeaponLoopSound;
import org.zenmerio.vehicle.client.resource.ClientAssetsManager;
import org.zenmerio.vehicle.custom.VehicleDataManager;
import org.zenmerio.vehicle.custom.weapon.data.AgentWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.BaseVehicleWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.MultiWeaponData;
import org.zenmerio.vehicle.custom.weapon.data.VehicleThrowerWeaponData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;

/**
 * Holds a weapon's ammo count, a reload countdown in ticks and a fire cooldown measured in
 * wall-clock time; subclasses supply shooting and client effects.
 */
public abstract class AbstractVehicleWeapon<T extends BaseVehicleWeaponData> {
    protected final AbstractVehicle vehicle;
    protected final WeaponUnit weaponUnit;
    /**
     * Also used by the weapon unit as this weapon's key in its NBT tag.
     */
    public final String nbt;
    private final T data;
    /**
     * Starts at the configured capacity.
     */
    public int remainAmmo;
    public int reloadTick;
    /**
     * Milliseconds, compared against System.currentTimeMillis; nothing in this class sets it.
     */
    public long lastShootTime;
    @OnlyIn(Dist.CLIENT)
    private VehicleWeaponLoopSound loopSound;

    protected AbstractVehicleWeapon(AbstractVehicle vehicle, WeaponUnit weaponUnit, int id, T data, String nbt) {
        this.vehicle = vehicle;
        this.weaponUnit = weaponUnit;
        this.data = data;
        this.nbt = nbt;
        this.remainAmmo = data.getCapacity();
    }

    /**
     * Returns null and logs a warning both when the id has no data and when the data is of an
     * unsupported kind.
     */
    public static AbstractVehicleWeapon<?> create(AbstractVehicle vehicle, WeaponUnit unit, int id, ResourceLocation weaponId, String nbt) {
        var data = VehicleDataManager.INSTANCE.getWeapon(weaponId);
        var weapon = data == null ? null : create(vehicle, unit, id, data, nbt);
        if (weapon == null) YwzjVehicle.LOGGER.warn("Unknown weapon {} on part {}", weaponId, unit.id);
        return weapon;
    }

    /**
     * Checks thrower, then multi, then agent, and the first match wins; any other data kind gives
     * null.
     */
    public static AbstractVehicleWeapon<?> create(AbstractVehicle vehicle, WeaponUnit unit, int id, BaseVehicleWeaponData data, String nbt) {
        if (data instanceof VehicleThrowerWeaponData thrower) return new VehicleThrower(vehicle, unit, id, thrower, nbt);
        if (data instanceof MultiWeaponData multi) return new VehicleMultiWeapons(vehicle, unit, id, multi, nbt);
        return data instanceof AgentWeaponData agent ? new VehicleWeaponAgent(vehicle, unit, id, agent, nbt) : null;
    }

    public T getData() { return data; }
    public AbstractVehicle getVehicle() { return vehicle; }
    public WeaponUnit getWeaponUnit() { return weaponUnit; }
    public Component getDisplayName() { return Component.translatable(data.getName()); }
    public int getShootInterval() { return data.getShootInterval(); }
    /**
     * The interval is read as milliseconds: with an interval of 200, a check 150 ms after the last
     * shot still reports cooling down.
     */
    public boolean isCoolingDown() { return System.currentTimeMillis() - lastShootTime < getShootInterval(); }
    public boolean isReloading() { return reloadTick > 0; }
    /**
     * Returns the ticks left in the current reload, not the total reload time.
     */
    public int getReloadTime() { return reloadTick; }
    public boolean hasAmmo() { return remainAmmo > 0; }
    public int getRemainAmmo() { return remainAmmo; }
    public int getMaxCapacity() { return data.getCapacity(); }

    /**
     * Compares the stack item's registry id with the configured ammo id; an empty stack, or a
     * weapon with no ammo configured, never matches.
     */
    public boolean isAmmoForWeapon(ItemStack stack) {
        return !stack.isEmpty() && data.getAmmo() != null && data.getAmmo().equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /**
     * During a reload, the tick that reaches zero refills to full capacity. When the weapon is
     * empty and has a positive capacity, a reload of at least one tick starts: a reload time of 40
     * refills 40 ticks later, and a time of 0 still takes 1 tick.
     */
    public void tick() {
        if (reloadTick > 0) {
            if (--reloadTick == 0) reloadFromInventory(getMaxCapacity());
        } else if (remainAmmo <= 0 && getMaxCapacity() > 0) {
            reloadTick = Math.max(1, data.getReload().getTime());
        }
    }

    /**
     * The base version ignores its inventory name and simply sets the count.
     */
    protected void reloadFromInventory(int maxAmmo) { this.remainAmmo = maxAmmo; }

    public abstract boolean shoot(List<AimContext> aimContexts, LivingEntity passenger);

    @OnlyIn(Dist.CLIENT)
    public abstract void onClientFire();

    @OnlyIn(Dist.CLIENT)
    public void playFireSounds() {
        if (loopSound != null && !loopSound.isStopped() && !loopSound.isFinishing()) {
            loopSound.refresh();
            return;
        }
        ClientAssetsManager.INSTANCE.getWeaponDisplay(data.getWeaponId()).map(display -> display.getSoundEvents().get("fire_loop")).ifPresent(event -> {
            loopSound = new VehicleWeaponLoopSound(event, this);
            loopSound.play();
        });
    }

    @OnlyIn(Dist.CLIENT)
    public List<AimContext> getFiringAimContexts() { return weaponUnit.getAimContexts(); }
}
