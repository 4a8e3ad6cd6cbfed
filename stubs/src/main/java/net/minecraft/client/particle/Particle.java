/* Stand-in for Minecraft's Particle (not the real host). */
package net.minecraft.client.particle;

import java.util.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.core.*;
import net.minecraft.util.*;
import net.minecraft.world.phys.*;

/**
 * Has no render method, whereas the game's particles draw themselves each frame from a camera and
 * partial tick.
 */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true, removed;
    protected float bbWidth = 0.2F, bbHeight = 0.2F;
    protected final RandomSource random = RandomSource.create();
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1, roll, oRoll;
    private double[] box;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public abstract ParticleRenderType getRenderType();
    public void setColor(float red, float green, float blue) { rCol = red; gCol = green; bCol = blue; }

    protected void setSize(float width, float height) {
        bbWidth = width;
        bbHeight = height;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        box = new double[] {x - bbWidth / 2.0, y, z - bbWidth / 2.0, x + bbWidth / 2.0, y + bbHeight, z + bbWidth / 2.0};
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    public void move(double dx, double dy, double dz) {
        double[] moved = {dx, dy, dz};
        List<double[]> blocks = new ArrayList<>();
        // Collides whenever physics is on, whereas the game skips collision for moves of 100
        // blocks or more.
        if (hasPhysics) for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box[0] + Math.min(dx, 0), box[1] + Math.min(dy, 0), box[2] + Math.min(dz, 0))
                .offset(-1, -1, -1), BlockPos.containing(box[3] + Math.max(dx, 0), box[4] + Math.max(dy, 0), box[5] + Math.max(dz, 0)))) {
            for (AABB shape : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
                AABB b = shape.move(pos.getX(), pos.getY(), pos.getZ());
                blocks.add(new double[] {b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ});
            }
        }
        for (int axis : new int[] {1, 0, 2}) {
            for (double[] block : blocks) {
                boolean across = true;
                for (int o = 0; o < 3; o++) if (o != axis) across &= block[o] < box[o + 3] && block[o + 3] > box[o];
                if (across && moved[axis] > 0 && box[axis + 3] <= block[axis]) moved[axis] = Math.min(moved[axis], block[axis] - box[axis + 3]);
                if (across && moved[axis] < 0 && box[axis] >= block[axis + 3]) moved[axis] = Math.max(moved[axis], block[axis + 3] - box[axis]);
            }
            box[axis] += moved[axis];
            box[axis + 3] += moved[axis];
        }
        x = (box[0] + box[3]) / 2.0;
        y = box[1];
        z = (box[2] + box[5]) / 2.0;
        onGround = dy < 0 && moved[1] != dy;
        if (moved[0] != dx) xd = 0;
        if (moved[2] != dz) zd = 0;
    }

    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
}
