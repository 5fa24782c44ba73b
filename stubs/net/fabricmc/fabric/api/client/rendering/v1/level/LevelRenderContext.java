/* Stand-in for Fabric API's level render context (stubs/: Fabric can't be had here). */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;

public record LevelRenderContext(PoseStack poseStack, LevelRenderState levelState,
                                 SubmitNodeCollector submitNodeCollector) {
}
