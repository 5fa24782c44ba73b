/* Stand-in for Minecraft's layering transforms (stubs/: Minecraft can't be had here). */
package net.minecraft.client.renderer.rendertype;

public enum LayeringTransform {
    VIEW_OFFSET_Z_LAYERING
}
