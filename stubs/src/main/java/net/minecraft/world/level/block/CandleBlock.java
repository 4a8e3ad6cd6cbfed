/* Stand-in for Minecraft's CandleBlock (not the real host). */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.shapes.*;

public class CandleBlock extends AbstractCandleBlock {
    public CandleBlock(String name, VoxelShape shape) { super(name, shape); }
    /**
     * Minecraft's waterlogged check is missing here.
     */
    public static boolean canLight(BlockState state) { return state.getBlock() instanceof CandleBlock && !state.getValue(LIT); }
}
