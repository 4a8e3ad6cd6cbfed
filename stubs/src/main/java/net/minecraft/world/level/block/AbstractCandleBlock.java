/* Stand-in for Minecraft's AbstractCandleBlock (not the real host). */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.gameevent.*;
import net.minecraft.world.phys.shapes.*;

public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected AbstractCandleBlock(String name, VoxelShape shape) {
        super(name, shape, Set.of());
        registerDefaultState(new BlockState(this, Map.of(LIT, false)));
    }

    public static boolean isLit(BlockState state) { return state.getBlock() instanceof AbstractCandleBlock && state.getValue(LIT); }

    /**
     * Unlike Minecraft, no smoke particles are added at the wicks.
     */
    public static void extinguish(Player player, BlockState state, Level level, BlockPos pos) {
        level.setBlockAndUpdate(pos, state.setValue(LIT, false));
        level.playSound(null, pos, SoundEvents.CANDLE_EXTINGUISH, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.gameEvent(player, GameEvent.BLOCK_CHANGE, pos);
    }
}
