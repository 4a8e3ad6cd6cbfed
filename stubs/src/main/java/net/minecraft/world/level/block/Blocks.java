/* Stand-in for Minecraft's Blocks (not the real host). */
package net.minecraft.world.level.block;

import java.util.*;
import net.minecraft.tags.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.shapes.*;

public final class Blocks {
    public static final Block AIR = new Block("air", Shapes.empty(), Set.of()), STONE = new Block("stone", Shapes.block(), Set.of()),
            WATER = liquid("water", Fluids.WATER), LAVA = liquid("lava", Fluids.LAVA), FIRE = new BaseFireBlock("fire", Set.of(BlockTags.FIRE)) { },
            CAMPFIRE = new CampfireBlock("campfire", Block.box(0, 0, 0, 16, 7, 16)), CANDLE = new CandleBlock("candle", Block.box(7, 0, 7, 9, 6, 9)),
            CANDLE_CAKE = new CandleCakeBlock("candle_cake", Shapes.or(Block.box(1, 0, 1, 15, 8, 15), Block.box(7, 8, 7, 9, 14, 9)));

    private static Block liquid(String name, Fluid fluid) {
        return new Block(name, Shapes.empty(), Set.of()) {
            // Every block state gets the default fluid state here, whereas Minecraft's liquid
            // blocks vary it by their level property.
            @Override public FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
        };
    }
}
