/* Stand-in for Minecraft's BufferBuilder (not the real host). */
package com.mojang.blaze3d.vertex;

import java.util.*;

/**
 * Keeps only position and colour per vertex, unpacked, unlike the game's byte buffer.
 */
public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertices.add(vertex);
        return this;
    }

    @Override public VertexConsumer setColor(int argb) { vertices.get(vertices.size() - 1).color = argb; return this; }

    public static final class Vertex {
        public float x, y, z;
        public int color = -1;
    }
}
