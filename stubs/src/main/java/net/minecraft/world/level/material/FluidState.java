/* Stand-in for Minecraft's FluidState (not the real host). */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.*;

public record FluidState(Fluid getType, int getAmount) {
    public boolean is(Fluid fluid) { return getType == fluid; }
    public boolean isEmpty() { return getType == Fluids.EMPTY; }
    public boolean isSource() { return !isEmpty() && getAmount == 8; }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return !isEmpty() && level.getFluidState(pos.above()).is(getType) ? 1.0F : getAmount / 9.0F;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return isEmpty() ? Shapes.empty() : Shapes.box(0, 0, 0, 1, getHeight(level, pos), 1);
    }

    public BlockState createLegacyBlock() {
        return (getType == Fluids.WATER ? Blocks.WATER : getType == Fluids.LAVA ? Blocks.LAVA : Blocks.AIR).defaultBlockState();
    }
}
