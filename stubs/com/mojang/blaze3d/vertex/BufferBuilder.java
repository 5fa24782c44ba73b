/*
 * Stand-in for Minecraft's vertex buffer (stubs/: Minecraft can't be had here): records each vertex
 * transformed by its pose, with its normal, colour and line width.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Unlike Minecraft's BufferBuilder, which packs vertex data into a byte buffer, this stub keeps
 * each vertex as a readable object in a list.
 */
public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public final Vector3f pos;
        public Vector3f normal;
        public int color;
        public float lineWidth;

        Vertex(Vector3f pos) {
            this.pos = pos;
        }
    }

    public final List<Vertex> vertices = new ArrayList<>();

    private Vertex current() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.pose().transformPosition(new Vector3f(x, y, z))));
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current().normal = pose.pose().transformDirection(new Vector3f(x, y, z));
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        current().color = argb;
        return this;
    }

    @Override
    public VertexConsumer setLineWidth(float width) {
        current().lineWidth = width;
        return this;
    }
}
