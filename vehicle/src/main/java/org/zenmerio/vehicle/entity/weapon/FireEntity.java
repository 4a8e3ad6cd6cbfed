/*
 * Flamethrower spray: a flame-trailed projectile that lives 60 ticks and is stopped by block
 * colliders and by any fluid. Entities it hits burn for five seconds unless they are fire immune.
 * Blocks it hits are lit in place or get fire placed beside them. Every valid hit ends with a
 * burst of 16 flame particles at the impact point.
 */
package org.zenmerio.vehicle.entity.weapon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.util.BulletHitResult;

public class FireEntity extends AbstractSprayEntity {

    private static final int BURN_SECONDS = 5;

    public FireEntity(EntityType<? extends FireEntity> type, Level level, ResourceLocation weaponId) {
        super(type, level, weaponId, ParticleTypes.FLAME);
        this.name = Component.translatable("weapon.ywzj_vehicle.flamethrower");
        this.life = 60;
    }

    public FireEntity(EntityType<? extends FireEntity> type, Level level) {
        this(type, level, YwzjVehicle.modLocation("flamethrower"));
    }

    @Override
    protected ClipContext createClipContext(Vec3 start, Vec3 end) {
        // Fluid.ANY stops the spray at the surface of any fluid, water or lava, instead of letting
        // it pass in.
        return new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this);
    }

    @Override
    protected void onSprayHitEntity(ServerLevel level, BulletHitResult hit) {
        Entity entity = hit.getEntity();
        if (!entity.fireImmune()) {
            entity.igniteForSeconds(BURN_SECONDS);
        }
        impact(level, hit.getLocation());
    }

    @Override
    protected void onSprayHitBlock(ServerLevel level, BlockHitResult hit) {
        // A hit whose block position holds fluid, such as a fluid surface or a waterlogged block,
        // does nothing: no fire and no particles.
        if (level.getFluidState(hit.getBlockPos()).isEmpty()) {
            igniteBlock(level, hit);
            // Nudged 0.05 blocks outward along the hit face so the particles spawn outside the
            // block.
            Vec3 sparkLocation = hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getNormal()).scale(0.05));
            impact(level, sparkLocation);
        }
    }

    private void igniteBlock(ServerLevel level, BlockHitResult hit) {
        Entity owner = getOwner();
        // Mobs that may not grief, per the NeoForge hook, set no fire; players and a null owner
        // pass this check.
        if (owner instanceof Mob mob && !EventHooks.canEntityGrief(level, mob)) {
            return;
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        Holder<GameEvent> event;
        // Unlit campfires, candles and candle cakes are lit in place and reported as a block
        // change; anything else gets a fire block on the space in front of the hit face, reported
        // as a placement.
        if (CampfireBlock.canLight(state) || CandleBlock.canLight(state) || CandleCakeBlock.canLight(state)) {
            if (!level.setBlockAndUpdate(pos, state.setValue(BlockStateProperties.LIT, true))) {
                return;
            }
            event = GameEvent.BLOCK_CHANGE;
        } else {
            pos = pos.relative(hit.getDirection());
            // The checks short-circuit: an unloaded neighbour, a spot where fire cannot go, or a
            // failed set leaves the world untouched, with no event or sound.
            if (!level.hasChunkAt(pos)
                    || !BaseFireBlock.canBePlacedAt(level, pos, hit.getDirection())
                    || !level.setBlockAndUpdate(pos, BaseFireBlock.getState(level, pos))) {
                return;
            }
            event = GameEvent.BLOCK_PLACE;
        }
        // pos is the block that was lit or placed; owner may be null.
        level.gameEvent(owner, event, pos);
        level.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.5F, 1.0F);
    }

    private static void impact(ServerLevel level, Vec3 position) {
        level.sendParticles(ParticleTypes.FLAME, position.x, position.y, position.z, 16,
                0.2, 0.2, 0.2, 0.04);
    }

}
