// Stand-in for Minecraft's MultiBufferSource (host stub): BufferSource keeps the vertices per render type instead of drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Stand-in: what was drawn, by render type in first-use order. */
        public final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> list = vertices.computeIfAbsent(type, t -> new ArrayList<>());
            // only the positions are kept
            return new VertexConsumer() {
                public VertexConsumer addVertex(float x, float y, float z) {
                    list.add(new Vertex(x, y, z));
                    return this;
                }

                public VertexConsumer setColor(int r, int g, int b, int a) { return this; }

                public VertexConsumer setUv(float u, float v) { return this; }

                public VertexConsumer setUv1(int u, int v) { return this; }

                public VertexConsumer setUv2(int u, int v) { return this; }

                public VertexConsumer setNormal(float x, float y, float z) { return this; }
            };
        }
    }

    /** Stand-in: one recorded vertex (position after the pose matrix). */
    final class Vertex {
        public final float x, y, z;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public String toString() { return String.format("(%.3f, %.3f, %.3f)", x, y, z); }
    }
}
