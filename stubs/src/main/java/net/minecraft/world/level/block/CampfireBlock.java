/* Stand-in for Minecraft's CampfireBlock (not the real host). */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.gameevent.*;
import net.minecraft.world.phys.shapes.*;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CampfireBlock(String name, VoxelShape shape) {
        super(name, shape, Set.of());
        registerDefaultState(new BlockState(this, Map.of(LIT, true)));
    }

    /**
     * Minecraft's waterlogged check is missing, since these states have no such property.
     */
    public static boolean canLight(BlockState state) { return state.getBlock() instanceof CampfireBlock && !state.getValue(LIT); }
    public static boolean isLitCampfire(BlockState state) { return state.getBlock() instanceof CampfireBlock && state.getValue(LIT); }
    /**
     * Only the game event is sent here, while Minecraft also makes smoke on the client and updates
     * the campfire's block entity.
     */
    public static void dowse(Entity entity, Level level, BlockPos pos, BlockState state) { level.gameEvent(entity, GameEvent.BLOCK_CHANGE, pos); }
}
