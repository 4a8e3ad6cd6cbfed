/* Stand-in for Minecraft's FluidState (not the real host). */
package net.minecraft.world.level.material;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.shapes.*;

public record FluidState(Fluid getType, int getAmount) {
    public boolean is(Fluid fluid) { return getType == fluid; }
    public boolean isEmpty() { return getType == Fluids.EMPTY; }
    public float getHeight(BlockGetter level, BlockPos pos) { return !isEmpty() && level.getFluidState(pos.above()).is(getType) ? 1.0F : getAmount / 9.0F; }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return Shapes.box(0, 0, 0, 1, getHeight(level, pos), 1); }

    /**
     * The amount is ignored here, while Minecraft sets the liquid block's level from it.
     */
    public BlockState createLegacyBlock() {
        return (getType == Fluids.WATER ? Blocks.WATER : getType == Fluids.LAVA ? Blocks.LAVA : Blocks.AIR).defaultBlockState();
    }
}
