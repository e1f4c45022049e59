// Stand-in for the game's buffer sources (Minecraft is not served here): nothing reaches a GPU; each
// finished vertex is kept with its render type and colour, and a batch's vertices move to DRAWN when
// it ends, so a run can count what was drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder buffer) { return new BufferSource(); }

    record Vertex(RenderType type, Vector3f position, int red, int green, int blue, int alpha) {}

    class BufferSource implements MultiBufferSource {
        public static final List<Vertex> DRAWN = new ArrayList<>();
        private final List<Vertex> batch = new ArrayList<>();

        @Override public VertexConsumer m_6299_(RenderType type) {
            return new VertexConsumer() {
                private Vector3f position;
                private int[] colour;

                @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
                    position = pose.transformPosition(new Vector3f(x, y, z));
                    return this;
                }
                @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { colour = new int[]{r, g, b, a}; return this; }
                @Override public void m_5752_() { batch.add(new Vertex(type, position, colour[0], colour[1], colour[2], colour[3])); }
            };
        }

        public void m_109911_() {
            DRAWN.addAll(batch);
            batch.clear();
        }
    }
}
