/* Stand-in for Minecraft's Particle (not the real host). */
package net.minecraft.client.particle;

import java.util.*;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true, removed;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.create();
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1, roll, oRoll;
    private final double[] box = new double[6];

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public abstract ParticleRenderType getRenderType();

    public void setColor(float red, float green, float blue) {
        rCol = red;
        gCol = green;
        bCol = blue;
    }

    protected void setSize(float width, float height) {
        bbWidth = width;
        bbHeight = height;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double half = bbWidth / 2.0;
        box[0] = x - half;
        box[1] = y;
        box[2] = z - half;
        box[3] = x + half;
        box[4] = y + bbHeight;
        box[5] = z + half;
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
        double[] wanted = {dx, dy, dz};
        double[] moved = wanted.clone();
        List<double[]> blocks = hasPhysics ? blockBoxes(dx, dy, dz) : List.of();
        for (int axis : new int[] {1, 0, 2}) {
            moved[axis] = clip(blocks, axis, moved[axis]);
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

    private List<double[]> blockBoxes(double dx, double dy, double dz) {
        double[] delta = {dx, dy, dz};
        int[] from = new int[3];
        int[] to = new int[3];
        for (int axis = 0; axis < 3; axis++) {
            from[axis] = (int) Math.floor(Math.min(box[axis], box[axis] + delta[axis])) - 1;
            to[axis] = (int) Math.floor(Math.max(box[axis + 3], box[axis + 3] + delta[axis]));
        }
        List<double[]> boxes = new ArrayList<>();
        for (int bx = from[0]; bx <= to[0]; bx++) {
            for (int by = from[1]; by <= to[1]; by++) {
                for (int bz = from[2]; bz <= to[2]; bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    for (AABB shape : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
                        boxes.add(new double[] {shape.minX + bx, shape.minY + by, shape.minZ + bz, shape.maxX + bx, shape.maxY + by, shape.maxZ + bz});
                    }
                }
            }
        }
        return boxes;
    }

    private double clip(List<double[]> blocks, int axis, double distance) {
        for (double[] block : blocks) {
            boolean across = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis) across &= block[other] < box[other + 3] && block[other + 3] > box[other];
            }
            if (!across) continue;
            if (distance > 0 && box[axis + 3] <= block[axis]) distance = Math.min(distance, block[axis] - box[axis + 3]);
            if (distance < 0 && box[axis] >= block[axis + 3]) distance = Math.max(distance, block[axis + 3] - box[axis]);
        }
        return distance;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
