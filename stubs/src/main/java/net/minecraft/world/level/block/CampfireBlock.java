/* Stand-in for Minecraft's CampfireBlock (not the real host). */
package net.minecraft.world.level.block;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CampfireBlock(String name, VoxelShape shape) {
        super(name, shape, shape, Set.of());
        registerDefaultState(new BlockState(this, Map.of(LIT, true)));
    }

    public static boolean canLight(BlockState state) { return state.getBlock() instanceof CampfireBlock && !state.getValue(LIT); }
    public static boolean isLitCampfire(BlockState state) { return state.getBlock() instanceof CampfireBlock && state.getValue(LIT); }

    public static void dowse(Entity entity, Level level, BlockPos pos, BlockState state) {
        level.gameEvent(entity, GameEvent.BLOCK_CHANGE, pos);
    }
}
