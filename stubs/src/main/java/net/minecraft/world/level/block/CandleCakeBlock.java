/* Stand-in for Minecraft's CandleCakeBlock (not the real host). */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CandleCakeBlock extends AbstractCandleBlock {
    public CandleCakeBlock(String name, VoxelShape shape) {
        super(name, shape);
    }

    public static boolean canLight(BlockState state) { return state.getBlock() instanceof CandleCakeBlock && !state.getValue(LIT); }
}
