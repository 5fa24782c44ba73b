/* Stand-in for Minecraft's render setup (stubs/: Minecraft can't be had here): holds its settings. */
package net.minecraft.client.renderer.rendertype;

/**
 * The pipeline is a name string here, whereas Minecraft passes a RenderPipeline object; only three
 * settings are kept.
 */
public record RenderSetup(String pipeline, LayeringTransform layering, OutputTarget target) {
    public static Builder builder(String pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final String pipeline;
        private LayeringTransform layering;
        private OutputTarget target;

        Builder(String pipeline) {
            this.pipeline = pipeline;
        }

        public Builder setLayeringTransform(LayeringTransform layering) {
            this.layering = layering;
            return this;
        }

        public Builder setOutputTarget(OutputTarget target) {
            this.target = target;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, layering, target);
        }
    }
}
