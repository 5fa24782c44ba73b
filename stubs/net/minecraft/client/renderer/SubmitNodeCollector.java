/*
 * Stand-in for Minecraft's submit collector with Fabric's ordered phases (stubs/: Minecraft and
 * Fabric can't be had here): keeps each custom submit under its phase, then runs them phase by
 * phase into a vertex sink.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.FabricOrderedSubmitNodeCollector;
import net.fabricmc.fabric.api.client.rendering.v1.SubmitRenderPhases;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;

public class SubmitNodeCollector implements FabricOrderedSubmitNodeCollector {
    public final Map<SubmitRenderPhases, List<CustomFeatureRenderer.Submit>> submits =
            new EnumMap<>(SubmitRenderPhases.class);

    @Override
    public void submitCustom(SubmitRenderPhases phase, CustomFeatureRenderer.Submit submit) {
        submits.computeIfAbsent(phase, p -> new ArrayList<>()).add(submit);
    }

    public void render(VertexConsumer buffer) {
        for (List<CustomFeatureRenderer.Submit> phase : submits.values()) {
            for (CustomFeatureRenderer.Submit submit : phase) {
                submit.renderer().render(submit.pose(), buffer);
            }
        }
    }
}
