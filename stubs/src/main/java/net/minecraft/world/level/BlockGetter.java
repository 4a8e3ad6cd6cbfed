/* Stand-in for Minecraft's BlockGetter (not the real host). */
package net.minecraft.world.level;

import net.minecraft.core.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
    FluidState getFluidState(BlockPos pos);

    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), d = context.getTo().subtract(from);
        BlockHitResult miss = BlockHitResult.miss(context.getTo(), Direction.getNearest(-d.x, -d.y, -d.z), BlockPos.containing(context.getTo()));
        if (d.lengthSqr() == 0) return miss;
        int[] cell = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)}, step = new int[3];
        double[] p = {from.x, from.y, from.z}, v = {d.x, d.y, d.z}, next = new double[3], per = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = (int) Math.signum(v[a]);
            per[a] = step[a] == 0 ? Double.MAX_VALUE : step[a] / v[a];
            next[a] = step[a] == 0 ? Double.MAX_VALUE : per[a] * (step[a] > 0 ? cell[a] + 1 - p[a] : p[a] - cell[a]);
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // Takes the block shape's hit as it is; the game's clip also checks the block's
            // interaction shape and may take the hit face from it.
            BlockHitResult block = context.getBlockShape(getBlockState(pos), this, pos).clip(from, context.getTo(), pos);
            BlockHitResult fluid = context.getFluidShape(getFluidState(pos), this, pos).clip(from, context.getTo(), pos);
            if (block != null || fluid != null)
                return fluid == null || block != null && from.distanceToSqr(block.getLocation()) <= from.distanceToSqr(fluid.getLocation()) ? block : fluid;
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[a] > 1) return miss;
            cell[a] += step[a];
            next[a] += per[a];
        }
    }
}
