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
            return new VertexConsumer() {
                private Vertex last() { return list.get(list.size() - 1); }

                public VertexConsumer addVertex(float x, float y, float z) {
                    list.add(new Vertex(x, y, z));
                    return this;
                }

                public VertexConsumer setColor(int r, int g, int b, int a) {
                    last().color = a << 24 | r << 16 | g << 8 | b;
                    return this;
                }

                public VertexConsumer setUv(float u, float v) {
                    last().u = u;
                    last().v = v;
                    return this;
                }

                public VertexConsumer setUv1(int u, int v) {
                    last().overlay = u | v << 16;
                    return this;
                }

                public VertexConsumer setUv2(int u, int v) {
                    last().light = u | v << 16;
                    return this;
                }

                public VertexConsumer setNormal(float x, float y, float z) {
                    last().nx = x;
                    last().ny = y;
                    last().nz = z;
                    return this;
                }
            };
        }
    }

    /** Stand-in: one recorded vertex (position after the pose matrix, ARGB color, uv, packed overlay and light, normal). */
    final class Vertex {
        public final float x, y, z;
        public int color = -1, overlay, light;
        public float u, v, nx, ny, nz;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override public String toString() { return String.format("(%.3f, %.3f, %.3f) #%08X uv %.2f,%.2f light %X", x, y, z, color, u, v, light); }
    }
}
