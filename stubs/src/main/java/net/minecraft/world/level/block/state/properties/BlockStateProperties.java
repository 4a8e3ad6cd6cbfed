/* Stand-in for Minecraft's BlockStateProperties (not the real host). */
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

}
