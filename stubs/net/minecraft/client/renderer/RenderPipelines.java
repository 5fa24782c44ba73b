/* Stand-in for Minecraft's render pipelines (stubs/: Minecraft can't be had here): names only. */
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String LINES_DEPTH_BIAS = "lines_depth_bias";

    private RenderPipelines() {
    }
}
