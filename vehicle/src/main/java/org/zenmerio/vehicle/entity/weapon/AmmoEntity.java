/*
 * Base of the projectiles vehicle weapons fire.
 */
package org.zenmerio.vehicle.entity.weapon;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;

/**
 * Abstract projectile base that holds the firing vehicle, a display name, a lifetime, damage and a
 * headShot value in public fields. It also holds a weapon id that travels in the spawn packet, so
 * the client copy knows which weapon fired it. It defines no synced entity data, so only the
 * weapon id reaches the client at spawn. writeSpawnData and readSpawnData must keep the same field
 * order and format.
 */
public abstract class AmmoEntity extends Projectile implements IEntityWithComplexSpawn {
    public AbstractVehicle vehicle;
    public Component name;
    public int life;
    public float damage;
    public float headShot;
    protected ResourceLocation weaponId;

    protected AmmoEntity(EntityType<? extends AmmoEntity> type, Level level, ResourceLocation weaponId) {
        super(type, level);
        this.weaponId = weaponId;
    }

    public void setWeaponId(ResourceLocation weaponId) { this.weaponId = weaponId; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) { buffer.writeResourceLocation(weaponId); }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) { weaponId = buffer.readResourceLocation(); }

    /**
     * Does nothing by default; subclasses may override it.
     */
    protected void tickHit() {}
}
