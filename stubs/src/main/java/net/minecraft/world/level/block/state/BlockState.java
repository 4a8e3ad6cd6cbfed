/* Stand-in for Minecraft's BlockState (not the real host). */
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.shapes.*;

public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> values) {
    public boolean is(Block other) { return getBlock == other; }
    public boolean is(TagKey<Block> tag) { return getBlock.isIn(tag); }
    public boolean isAir() { return getBlock == Blocks.AIR; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property + " in " + getBlock);
        return property.getValueClass().cast(values.get(property));
    }

    /**
     * A new state is built on each call here, while Minecraft returns shared precomputed states
     * that can be compared with ==.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        getValue(property);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(getBlock, changed);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getBlock.getCollisionShape(this, level, pos); }
    public FluidState getFluidState() { return getBlock.getFluidState(this); }
}
