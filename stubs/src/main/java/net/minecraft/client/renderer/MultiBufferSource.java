/* Stand-in for Minecraft's MultiBufferSource (not the real host). */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.*;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        public Graphics2D canvas;

        @Override public VertexConsumer getBuffer(RenderType renderType) { return builders.computeIfAbsent(renderType, type -> new BufferBuilder()); }

        /**
         * Only flat render types get drawn, as filled quads in each quad's first vertex colour on
         * a Java2D canvas; Minecraft sends every batch to the GPU.
         */
        public void endBatch() {
            builders.forEach((type, builder) -> {
                if (!type.flat() || canvas == null) return;
                List<BufferBuilder.Vertex> vertices = builder.vertices;
                for (int i = 0; i + 3 < vertices.size(); i += 4) {
                    Path2D.Float quad = new Path2D.Float();
                    quad.moveTo(vertices.get(i).x, vertices.get(i).y);
                    for (int k = 1; k < 4; k++) quad.lineTo(vertices.get(i + k).x, vertices.get(i + k).y);
                    quad.closePath();
                    canvas.setColor(new Color(vertices.get(i).color, true));
                    canvas.fill(quad);
                }
                vertices.clear();
            });
        }
    }
}
