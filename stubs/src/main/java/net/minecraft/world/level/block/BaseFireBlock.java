/* Stand-in for Minecraft's BaseFireBlock (not the real host). */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.shapes.*;

public abstract class BaseFireBlock extends Block {
    protected BaseFireBlock(String name, Set<TagKey<Block>> tags) { super(name, Shapes.empty(), tags); }
    /**
     * Plain fire is always returned here, while Minecraft gives soul fire above soul fire base
     * blocks.
     */
    public static BlockState getState(BlockGetter level, BlockPos pos) { return Blocks.FIRE.defaultBlockState(); }

    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && level.getBlockState(pos.below()).getCollisionShape(level, pos.below()) == Shapes.block();
    }
}
