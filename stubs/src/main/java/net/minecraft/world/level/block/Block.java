/* Stand-in for Minecraft's Block (not the real host). */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.shapes.*;

public class Block {
    private final String name;
    private final VoxelShape shape;
    private final Set<TagKey<Block>> tags;
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(String name, VoxelShape shape, Set<TagKey<Block>> tags) { this.name = name; this.shape = shape; this.tags = tags; }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public boolean isIn(TagKey<Block> tag) { return tags.contains(tag); }
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) { return shape; }
    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    /**
     * Only the key is printed here, always in the minecraft namespace, while Minecraft wraps the
     * registry key as Block{...}.
     */
    @Override public String toString() { return "minecraft:" + name; }
}
