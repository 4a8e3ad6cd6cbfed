/*
 * Water cannon spray: a bubble-trailed projectile that lives 60 ticks and passes through fluids.
 * It treats fire blocks as solid so that it stops on them. Hitting an entity puts out its flames
 * and pushes it along the spray's horizontal direction. Hitting a block puts out fires, lit
 * campfires and candles in the 3×3×3 cube around it. Each hit ends in a bubble splash, and each
 * quenched block or burning entity also gives a puff of smoke.
 */
package org.zenmerio.vehicle.entity.weapon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.util.BulletHitResult;

public class WaterEntity extends AbstractSprayEntity {
    /**
     * Strength passed to LivingEntity.knockback; the spray deals no damage.
     */
    private static final double KNOCKBACK = 0.3;

    public WaterEntity(EntityType<? extends WaterEntity> type, Level level, ResourceLocation weaponId) {
        super(type, level, weaponId, ParticleTypes.BUBBLE_POP);
        this.name = Component.translatable("weapon.ywzj_vehicle.water_cannon");
        this.life = 60;
    }

    public WaterEntity(EntityType<? extends WaterEntity> type, Level level) {
        this(type, level, YwzjVehicle.modLocation("water_cannon"));
    }

    /**
     * Fluid.NONE lets the stream pass through water and lava surfaces rather than stopping on
     * them.
     */
    @Override
    protected ClipContext createClipContext(Vec3 start, Vec3 end) {
        // Fire blocks count as solid so the spray stops on them and can put them out
        return new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this) {
            @Override
            public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
                return state.is(BlockTags.FIRE) ? Shapes.block() : super.getBlockShape(state, level, pos);
            }
        };
    }

    @Override
    protected void onSprayHitEntity(ServerLevel level, BulletHitResult hit) {
        hitEntity(level, hit.getEntity());
        splash(level, hit.getLocation());
    }

    @Override
    protected void onSprayHitBlock(ServerLevel level, BlockHitResult hit) {
        extinguishArea(level, hit.getBlockPos());
        // The splash is nudged 0.05 blocks out of the hit face so it appears outside the block.
        splash(level, hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getNormal()).scale(0.05)));
    }

    private void extinguishArea(ServerLevel level, BlockPos center) {
        // Visits the 27 positions within one block of center on each axis, skipping any that are
        // not loaded.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-1, -1, -1), center.offset(1, 1, 1))) {
            if (!level.hasChunkAt(pos)) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            if (state.is(BlockTags.FIRE)) {
                // If removal fails, that block gets no level event and no smoke.
                if (!level.removeBlock(pos, false)) {
                    continue;
                }
                level.levelEvent(1009, pos, 0);
            } else if (CampfireBlock.isLitCampfire(state)) {
                CampfireBlock.dowse(getOwner(), level, pos, state);
                // LIT is cleared here, after dowse, so the campfire is actually unlit.
                level.setBlockAndUpdate(pos, state.setValue(CampfireBlock.LIT, false));
                level.levelEvent(1009, pos, 0);
            } else if (AbstractCandleBlock.isLit(state)) {
                // Candles are put out with no acting entity; unlike the branches above, no level
                // event is sent, but smoke still follows.
                AbstractCandleBlock.extinguish(null, state, level, pos);
            } else {
                // Blocks that were not burning get no smoke.
                continue;
            }
            smoke(level, Vec3.atCenterOf(pos));
        }
    }

    private void hitEntity(ServerLevel level, Entity entity) {
        if (entity.isOnFire()) {
            entity.clearFire();
            level.playSound(null, entity.blockPosition(), SoundEvents.GENERIC_EXTINGUISH_FIRE,
                    SoundSource.NEUTRAL, 0.7F, 1.6F);
            smoke(level, entity.getBoundingBox().getCenter());
        }
        // The push follows the spray's horizontal velocity; a near-vertical spray normalizes to a
        // zero vector, so the direction falls back to the line from the spray to the entity.
        Vec3 forward = new Vec3(getDeltaMovement().x, 0.0, getDeltaMovement().z).normalize();
        if (forward.lengthSqr() < 1.0E-6) {
            forward = new Vec3(entity.getX() - getX(), 0.0, entity.getZ() - getZ()).normalize();
        }
        if (entity instanceof LivingEntity livingEntity) {
            // knockback takes the direction the push comes from, hence the negated components: a
            // spray moving toward +x pushes the entity toward +x.
            livingEntity.knockback(KNOCKBACK, -forward.x, -forward.z);
        }
        // Marks the velocity as changed so it is sent to clients; this is also set for non-living
        // entities, although only living ones get pushed.
        entity.hurtMarked = true;
    }

    private static void splash(ServerLevel level, Vec3 position) {
        level.sendParticles(ParticleTypes.BUBBLE_POP, position.x, position.y, position.z, 24,
                0.25, 0.2, 0.25, 0.08);
    }

    private static void smoke(ServerLevel level, Vec3 position) {
        level.sendParticles(ParticleTypes.LARGE_SMOKE, position.x, position.y, position.z, 8,
                0.25, 0.2, 0.25, 0.025);
    }

}
