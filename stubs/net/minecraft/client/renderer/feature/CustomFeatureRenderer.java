/* Stand-in for Minecraft's custom feature submit (stubs/: Minecraft can't be had here). */
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public final class CustomFeatureRenderer {
    public interface CustomRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public record Submit(PoseStack.Pose pose, RenderType renderType, CustomRenderer renderer) {
    }

    private CustomFeatureRenderer() {
    }
}
