/*
 * Draws a piece of rope or chain.
 */
package org.zenmerio.vehicle.vehicle.part;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-only static helper; the private constructor keeps it from being instantiated.
 */
@OnlyIn(Dist.CLIENT)
public final class RopeUnit {
    private RopeUnit() {}

    /**
     * Emits one flat quad from one point to the other, widened by 0.09375 to each side along the
     * billboard direction, so the strip is 0.1875 wide. Its vertices run start-left, start-right,
     * end-right, end-left.
     */
    public static void renderSegment(VertexConsumer consumer, Matrix4f matrix, Vec3 from, Vec3 to, Vector3f billboard, int light) {
        var side = new Vector3f(billboard).normalize(0.09375f);
        var start = from.toVector3f();
        var end = to.toVector3f();
        // The normal is perpendicular both to the segment and to its width, so it faces out of the
        // quad.
        var normal = new Vector3f(end).sub(start).cross(side).normalize();
        // V runs from 0 to the world length, so a 3-block rope gets V from 0 to 3 and the texture
        // is not stretched.
        float length = (float) from.distanceTo(to);
        vertex(consumer, matrix, new Vector3f(start).sub(side), 0, 0, light, normal);
        vertex(consumer, matrix, new Vector3f(start).add(side), 1, 0, light, normal);
        vertex(consumer, matrix, new Vector3f(end).add(side), 1, length, light, normal);
        vertex(consumer, matrix, new Vector3f(end).sub(side), 0, length, light, normal);
    }

    /**
     * Every vertex is opaque white with no overlay, and all four share the same light and normal.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vector3f position, float u, float v, int light, Vector3f normal) {
        consumer.addVertex(matrix, position.x, position.y, position.z).setColor(0xFFFFFFFF).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(normal.x, normal.y, normal.z);
    }
}
