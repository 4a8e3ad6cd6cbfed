/* Stand-in for Minecraft's ClipContext (not the real host). */
package net.minecraft.world.level;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;
import net.minecraft.world.phys.shapes.*;

public class ClipContext {
    private final Vec3 from, to;
    private final Fluid fluid;

    /**
     * The block and entity arguments are ignored, while Minecraft uses them to pick the shape type
     * and the entity's collision context.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) { this.from = from; this.to = to; this.fluid = fluid; }
    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return state.getCollisionShape(level, pos); }

    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        return fluid == Fluid.ANY && !state.isEmpty() ? state.getShape(level, pos) : Shapes.empty();
    }

    public enum Block { COLLIDER }
    public enum Fluid { NONE, ANY }
}
