/*
 * Stand-in for Minecraft's GUI drawing context (stubs/: Minecraft can't be had here): each sprite
 * drawn is recorded at its top-left corner, transformed by the pose matrix.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final List<Vector2f> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }

    public void blitSprite(String sprite, int x, int y, int w, int h) {
        drawn.add(pose.transformPosition(new Vector2f(x, y)));
    }
}
