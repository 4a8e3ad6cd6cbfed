/* Stand-in for Minecraft's VertexConsumer (not the real host). */
package com.mojang.blaze3d.vertex;

import org.joml.*;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(int argb);
    /**
     * These drop their arguments, while the game's buffers store them per vertex.
     */
    default VertexConsumer setUv(float u, float v) { return this; }
    default VertexConsumer setNormal(float x, float y, float z) { return this; }
    default VertexConsumer setOverlay(int overlay) { return this; }
    default VertexConsumer setLight(int light) { return this; }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x, position.y, position.z);
    }
}
