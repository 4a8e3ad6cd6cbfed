/* Stand-in for Minecraft's CandleCakeBlock (not the real host). */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.shapes.*;

public class CandleCakeBlock extends AbstractCandleBlock {
    public CandleCakeBlock(String name, VoxelShape shape) { super(name, shape); }
    public static boolean canLight(BlockState state) { return state.getBlock() instanceof CandleCakeBlock && !state.getValue(LIT); }
}
