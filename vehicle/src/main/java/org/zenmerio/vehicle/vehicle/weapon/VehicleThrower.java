/*
 * Fires vehicle-mounted weapons that launch a registered entity type as their projectile, with one
 * projectile for each aim context. On the server, shoot spawns the entities, gives them their
 * weapon stats, ammo bookkeeping and recoil, and stamps the cooldown time. On the client,
 * onClientFire plays sounds, counts the shots on the weapon unit and spawns muzzle particles.
 * Reloading uses one matching item from the vehicle's own inventory.
 */
package org.zenmerio.vehicle.vehicle.weapon;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.custom.weapon.data.VehicleThrowerWeaponData;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.entity.weapon.AmmoEntity;
import org.zenmerio.vehicle.util.VectorUtil;
import org.zenmerio.vehicle.vehicle.part.WeaponUnit;
import org.zenmerio.vehicle.vehicle.pojo.AimContext;

public class VehicleThrower extends AbstractVehicleWeapon<VehicleThrowerWeaponData> {
    /**
     * Resolved once at construction. It is null when the id is absent or unregistered, and then
     * shoot always returns false.
     */
    private final EntityType<?> entityType;

    public VehicleThrower(AbstractVehicle vehicle, WeaponUnit weaponUnit, int id, VehicleThrowerWeaponData weaponData, String nbt) {
        super(vehicle, weaponUnit, id, weaponData, nbt);
        // The containsKey check keeps an unknown id from resolving to the registry's default
        // entry. An unknown id falls to null instead.
        this.entityType = weaponData.getEntityId() != null && BuiltInRegistries.ENTITY_TYPE.containsKey(weaponData.getEntityId())
                ? BuiltInRegistries.ENTITY_TYPE.get(weaponData.getEntityId())
                : null;
        if (this.entityType == null) {
            YwzjVehicle.LOGGER.warn("Unknown thrower entity {} for weapon {}", weaponData.getEntityId(), weaponData.getWeaponId());
        }
    }

    @Override
    protected void reloadFromInventory(int maxAmmo) {
        // Wraps the vehicle itself as an item handler, so its container slots are searched in
        // order.
        InvWrapper inventory = new InvWrapper(this.vehicle);
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (this.isAmmoForWeapon(stack)) {
                ItemStack extracted = inventory.extractItem(slot, 1, false);
                if (!extracted.isEmpty()) {
                    // One consumed item refills the weapon to the full maxAmmo, whatever the
                    // magazine held before.
                    this.remainAmmo = maxAmmo;
                    ItemStack remainder = extracted.getCraftingRemainingItem();
                    if (!remainder.isEmpty()) {
                        // The crafting remainder goes back into the slot just emptied, then into
                        // any stackable slot, and is dropped at the vehicle as a last resort.
                        remainder = inventory.insertItem(slot, remainder, false);
                        remainder = ItemHandlerHelper.insertItemStacked(inventory, remainder, false);
                        if (!remainder.isEmpty()) {
                            this.vehicle.spawnAtLocation(remainder);
                        }
                    }
                    // Stops after the first successful extraction, so one reload consumes only one
                    // item.
                    break;
                }
            }
        }
    }

    @Override
    public boolean shoot(List<AimContext> aimContexts, LivingEntity passenger) {
        // Firing happens only on the server, with a resolved type, at least one aim, no cooldown
        // or reload running and some ammo left.
        if (this.entityType == null || this.vehicle.level().isClientSide() || aimContexts.isEmpty() || this.isCoolingDown() || this.isReloading() || !this.hasAmmo()) {
            return false;
        }
        // Caps the shots at the remaining ammo. For example, 2 rounds against 4 aim contexts fires
        // only the first 2 contexts.
        int projectileCount = Math.min(this.remainAmmo, aimContexts.size());
        boolean fired = false;
        for (int i = 0; i < projectileCount; i++) {
            AimContext aimContext = aimContexts.get(i);
            Entity entity = this.entityType.create(this.vehicle.level());
            if (entity == null) {
                // A failed creation is skipped without spending ammo.
                continue;
            }
            if (entity instanceof AmmoEntity ammo) {
                ammo.setWeaponId(this.getData().getWeaponId());
                ammo.vehicle = this.vehicle;
                ammo.name = this.getDisplayName();
                ammo.life = this.getData().getLife();
                ammo.damage = this.getData().getDamage();
                ammo.headShot = this.getData().getHeadshotMultiplier();
            }
            if (entity instanceof Projectile projectile) {
                projectile.setOwner(passenger);
            }
            // Each axis gets a triangular offset within plus or minus this spread before
            // normalizing. For example, inaccuracy 2 allows offsets up to about 0.0345 per axis.
            double spread = 0.0172275 * this.getData().getInaccuracy();
            Vec3 motion = VectorUtil.rotToVec(aimContext.direction.x, aimContext.direction.y)
                    .add(this.vehicle.level().random.triangle(0.0, spread),
                            this.vehicle.level().random.triangle(0.0, spread),
                            this.vehicle.level().random.triangle(0.0, spread))
                    .normalize();
            // moveTo takes yaw before pitch, so direction.y is passed as yaw and direction.x as
            // pitch.
            entity.moveTo(aimContext.from.x, aimContext.from.y, aimContext.from.z, aimContext.direction.y, aimContext.direction.x);
            // Adding the vehicle's own velocity makes projectiles inherit the vehicle's movement.
            entity.setDeltaMovement(motion.scale(this.getData().getVelocity()).add(this.vehicle.getDeltaMovement()));
            // Ammo is spent and recoil applied only when the world accepts the entity.
            if (this.vehicle.level().addFreshEntity(entity)) {
                this.remainAmmo--;
                fired = true;
                this.vehicle.physicsEngine.recoil(this.getWeaponUnit(), this.getData().getRecoil());
            }
        }
        if (fired) {
            // The cooldown clock restarts only if at least one projectile spawned.
            this.lastShootTime = System.currentTimeMillis();
        }
        return fired;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void onClientFire() {
        // Sounds play even when there are no aim contexts to count or decorate.
        this.playFireSounds();
        List<AimContext> aimContexts = this.getFiringAimContexts();
        if (aimContexts.isEmpty()) {
            return;
        }
        this.weaponUnit.countFire(aimContexts.size());
        // Only simple particle types can be spawned without extra options, so any other registered
        // type is ignored.
        ParticleType<?> particleType = this.getData().getMuzzleParticle() == null
                ? null
                : BuiltInRegistries.PARTICLE_TYPE.get(this.getData().getMuzzleParticle());
        if (particleType instanceof SimpleParticleType muzzleParticle) {
            spawnMuzzleParticles(aimContexts, muzzleParticle);
        }
    }

    @OnlyIn(Dist.CLIENT)
    private void spawnMuzzleParticles(List<AimContext> aimContexts, SimpleParticleType muzzleParticle) {
        for (AimContext aimContext : aimContexts) {
            Vec3 muzzle = aimContext.from;
            Vec3 direction = VectorUtil.rotToVec(aimContext.direction.x, aimContext.direction.y);
            // Particles drift at 35% of launch speed. There are eight per muzzle, with x and z
            // jittered by at most 0.04.
            Vec3 motion = direction.scale(this.getData().getVelocity() * 0.35);
            for (int i = 0; i < 8; i++) {
                this.vehicle.level().addParticle(muzzleParticle, muzzle.x, muzzle.y, muzzle.z,
                        motion.x + (this.vehicle.level().random.nextDouble() - 0.5) * 0.08, motion.y,
                        motion.z + (this.vehicle.level().random.nextDouble() - 0.5) * 0.08);
            }
        }
    }
}
