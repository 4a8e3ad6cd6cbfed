/*
 * Base class for short-lived spray projectiles fired from vehicles. shoot aims and launches the
 * entity. Each server tick then checks lifetime, water, the world floor and loaded chunks, and
 * runs tickHit over the segment of the coming step. tickHit hands the nearest entity or block to
 * the subclass's onSprayHitEntity or onSprayHitBlock; only after a miss does the entity move and
 * take drag and gravity. On the client, tick only draws a particle trail, and the source vehicle's
 * id travels in the spawn data so the client can link it too.
 */
package org.zenmerio.vehicle.entity.weapon;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.util.BulletHitResult;
import org.zenmerio.vehicle.util.EntityUtil;
import org.zenmerio.vehicle.util.VectorUtil;

public abstract class AbstractSprayEntity extends AmmoEntity {
    private static final double GRAVITY = 0.035;
    /**
     * Each tick the velocity is multiplied by DRAG and then GRAVITY is subtracted; for example, a
     * vertical speed of 1.0 becomes 0.99 - 0.035 = 0.955.
     */
    private static final double DRAG = 0.99;

    private final SimpleParticleType trailParticle;

    protected AbstractSprayEntity(EntityType<? extends AbstractSprayEntity> type, Level level,
                                  ResourceLocation weaponId, SimpleParticleType trailParticle) {
        super(type, level, weaponId);
        this.trailParticle = trailParticle;
    }

    public void shoot(AbstractVehicle vehicle, Component name, Vec3 position, float pitch, float yaw,
                      float speed, float accuracy, LivingEntity shooter) {
        this.vehicle = vehicle;
        this.name = name;
        // Each axis of the unit aim vector gets a triangle-distributed offset within ±0.0172275 ×
        // accuracy before renormalizing, so accuracy 0 aims exactly and larger values scatter
        // more.
        Vec3 direction = VectorUtil.rotToVec(pitch, yaw)
                .add(
                        random.triangle(0.0, 0.0172275 * accuracy),
                        random.triangle(0.0, 0.0172275 * accuracy),
                        random.triangle(0.0, 0.0172275 * accuracy)
                )
                .normalize();
        this.setPos(position);
        // The vehicle's velocity is added so the spray keeps pace with a moving shooter; vehicle
        // must be non-null here.
        this.setDeltaMovement(direction.scale(speed).add(vehicle.getDeltaMovement()));
        this.setRot(yaw, pitch);
        this.setOwner(shooter);
    }

    @Override
    public void tick() {
        // Captured before super.tick so the client trail spans this tick's movement.
        Vec3 lastPos = position();
        super.tick();
        if (isRemoved()) {
            return;
        }
        if (level().isClientSide()) {
            spawnTrail(lastPos, position());
            return;
        }
        // life drops by one per server tick, so with life 60 the spray is discarded on the 61st
        // tick unless it hits first; it also ends in water or 16 blocks below the minimum build
        // height.
        if (--life < 0 || this.isInWater() || getY() < level().getMinBuildHeight() - 16) {
            this.discard();
            return;
        }
        Vec3 nextPos = position().add(this.getDeltaMovement());
        // Stops before hit testing or moving into an unloaded chunk.
        if (!level().hasChunkAt(BlockPos.containing(nextPos))) {
            this.discard();
            return;
        }
        // The hit segment is the current velocity, so testing must precede the move; if a hit
        // discards the entity, the move and velocity update are skipped.
        this.tickHit();
        if (isRemoved()) {
            return;
        }
        this.setPos(nextPos);
        this.setDeltaMovement(this.getDeltaMovement().scale(DRAG).add(0.0, -GRAVITY, 0.0));
    }

    private void spawnTrail(Vec3 start, Vec3 end) {
        // Particles take 35% of this tick's displacement as velocity, so they drift along the
        // stream.
        Vec3 velocity = end.subtract(start).scale(0.35);
        // One sample per 0.18 blocks travelled, clamped to 1..24; a 1.0-block step gives
        // ceil(5.56) = 6 points, each with two jittered particles.
        int samples = Math.max(1, Math.min(24, (int) Math.ceil(start.distanceTo(end) / 0.18)));
        for (int i = 1; i <= samples; i++) {
            Vec3 point = start.lerp(end, (double) i / samples);
            for (int j = 0; j < 2; j++) {
                level().addParticle(
                        trailParticle,
                        point.x + random.triangle(0.0, 0.12),
                        point.y + random.triangle(0.0, 0.12),
                        point.z + random.triangle(0.0, 0.12),
                        velocity.x + random.triangle(0.0, 0.025),
                        velocity.y,
                        velocity.z + random.triangle(0.0, 0.025)
                );
            }
        }
    }

    @Override
    public void writeSpawnData(RegistryFriendlyByteBuf buffer) {
        super.writeSpawnData(buffer);
        // -1 stands for no vehicle; readSpawnData must read this int at the same point, after the
        // superclass data.
        buffer.writeInt(vehicle == null ? -1 : vehicle.getId());
    }

    @Override
    public void readSpawnData(RegistryFriendlyByteBuf buffer) {
        super.readSpawnData(buffer);
        // An id that resolves to no vehicle, including -1, leaves vehicle unchanged.
        if (level().getEntity(buffer.readInt()) instanceof AbstractVehicle source) {
            vehicle = source;
        }
    }

    @Override
    protected void tickHit() {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 start = position();
        Vec3 end = start.add(this.getDeltaMovement());
        BlockHitResult blockHit = level().clip(createClipContext(start, end));
        // The candidates exclude dead entities, the owner, the source vehicle and anything whose
        // root vehicle it is, so the spray cannot strike its own crew; the hit closest to start
        // wins.
        BulletHitResult entityHit = EntityUtil.findEntitiesOnPath(this, start, end).stream()
                .filter(hit -> hit.getEntity().isAlive()
                        && hit.getEntity() != this.getOwner()
                        && hit.getEntity() != vehicle
                        && hit.getEntity().getRootVehicle() != vehicle)
                .min(Comparator.comparingDouble(hit -> start.distanceToSqr(hit.getLocation())))
                .orElse(null);
        // The entity wins only if no block was hit or it is strictly nearer; on a tie the block is
        // chosen. Either way the spray moves to the hit point and is discarded.
        if (entityHit != null && (blockHit.getType() == BlockHitResult.Type.MISS
                || start.distanceToSqr(entityHit.getLocation()) < start.distanceToSqr(blockHit.getLocation()))) {
            onSprayHitEntity(serverLevel, entityHit);
            this.setPos(entityHit.getLocation());
            this.discard();
            return;
        }
        if (blockHit.getType() != BlockHitResult.Type.MISS) {
            onSprayHitBlock(serverLevel, blockHit);
            this.setPos(blockHit.getLocation());
            this.discard();
        }
    }

    /**
     * Lets subclasses decide which block shapes and fluids stop the spray.
     */
    protected abstract ClipContext createClipContext(Vec3 start, Vec3 end);

    protected abstract void onSprayHitEntity(ServerLevel level, BulletHitResult hit);

    protected abstract void onSprayHitBlock(ServerLevel level, BlockHitResult hit);
}
