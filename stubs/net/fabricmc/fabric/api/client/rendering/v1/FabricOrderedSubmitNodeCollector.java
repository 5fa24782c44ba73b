/* Stand-in for Fabric API's ordered submit collector (stubs/: Fabric can't be had here). */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.renderer.feature.CustomFeatureRenderer;

public interface FabricOrderedSubmitNodeCollector {
    void submitCustom(SubmitRenderPhases phase, CustomFeatureRenderer.Submit submit);
}
