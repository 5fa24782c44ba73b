/* Stand-in for Minecraft's render type (stubs/: Minecraft can't be had here). */
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name, RenderSetup setup) {
    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }
}
