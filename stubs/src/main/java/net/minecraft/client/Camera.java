/* Stand-in for Minecraft's Camera (not the real host). */
package net.minecraft.client;

import net.minecraft.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.phys.*;
import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;

    /**
     * The detached flags are ignored, whereas the game moves a detached camera back behind the
     * entity.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        position = entity.getEyePosition(partialTick);
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(Mth.lerp(partialTick, entity.yRotO, entity.getYRot())),
                (float) -Math.toRadians(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())), 0.0F);
    }

    public Vec3 getPosition() { return position; }
    public Quaternionf rotation() { return rotation; }
}
