/* Stand-in for Minecraft's Blocks (not the real host). */
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final Block AIR = new Block("air", Shapes.empty(), Shapes.empty(), Set.of());
    public static final Block STONE = new Block("stone", Shapes.block(), Shapes.block(), Set.of());
    public static final Block WATER = liquid("water", Fluids.WATER);
    public static final Block LAVA = liquid("lava", Fluids.LAVA);
    public static final Block FIRE = new BaseFireBlock("fire", Block.box(0, 0, 0, 16, 1, 16), Set.of(BlockTags.FIRE)) {
    };
    public static final Block CAMPFIRE = new CampfireBlock("campfire", Block.box(0, 0, 0, 16, 7, 16));
    public static final Block CANDLE = new CandleBlock("candle", Block.box(7, 0, 7, 9, 6, 9));
    public static final Block CANDLE_CAKE = new CandleCakeBlock("candle_cake", Shapes.or(Block.box(1, 0, 1, 15, 8, 15), Block.box(7, 8, 7, 9, 14, 9)));

    private static Block liquid(String name, Fluid fluid) {
        return new Block(name, Shapes.empty(), Shapes.empty(), Set.of()) {
            @Override
            public FluidState getFluidState(BlockState state) {
                return fluid.defaultFluidState();
            }
        };
    }
}
