/*
 * Collects colored world-space line segments during a frame and draws them through Fabric's
 * COLLECT_SUBMITS level render event. Callers clear the buffer with beginFrame and queue segments
 * with line; draw then snapshots the shared static list, empties it and submits a custom renderer
 * that writes each segment relative to the camera after terrain. The buffer is one static,
 * unsynchronized list shared by all callers.
 */
package fr.syvara.qol.client.farming;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.syvara.common.esp.EspDraw;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.FabricOrderedSubmitNodeCollector;
import net.fabricmc.fabric.api.client.rendering.v1.SubmitRenderPhases;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.feature.CustomFeatureRenderer;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;

/**
 * ESP « lignes » : trace des segments bruts entre deux points du monde.
 *
 * <p>Dessin maison (cible d'items, {@code LINES_DEPTH_BIAS}).
 */
public final class PestEspLines {

    /** Épaisseur des lignes. */
    private static final float LINE_WIDTH = 2.5f;

    /**
     * Built once when the class loads and reused by every submit; segments go through the
     * depth-biased line pipeline into the item entity target.
     */
    private static final RenderType TYPE = RenderType.create("oria_qol_pest_lines",
            RenderSetup.builder(RenderPipelines.LINES_DEPTH_BIAS)
                    .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
                    .setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET)
                    .createRenderSetup());

    /** Segment à coordonnées de monde doubles, ARGB déjà résolu. */
    private record Segment(double x0, double y0, double z0,
                           double x1, double y1, double z1, int argb) {}

    /**
     * Shared buffer filled by line() and emptied by beginFrame() and draw().
     */
    private static final List<Segment> SEGMENTS = new ArrayList<>(256);

    private PestEspLines() {}

    /** S'abonne au pass de collecte des soumissions de rendu. */
    public static void register() {
        LevelRenderEvents.COLLECT_SUBMITS.register(PestEspLines::draw);
    }

    /** Repart d'une image vierge. */
    public static void beginFrame() {
        SEGMENTS.clear();
    }

    /**
     * Mémorise un segment pour la prochaine image, en points absolus ;
     * ignoré si l'un des deux points est nul.
     */
    public static void line(Vec3 from, Vec3 to, int rgb, int opacityPct) {
        if (from == null || to == null) return;
        // Opacity is folded into the ARGB color once here, so the draw loop only copies an int per
        // vertex.
        SEGMENTS.add(new Segment(
                from.x, from.y, from.z, to.x, to.y, to.z,
                EspDraw.argb(rgb, opacityPct)));
    }

    private static void draw(LevelRenderContext context) {
        // With nothing queued, no submit is made this frame.
        if (SEGMENTS.isEmpty()) return;
        PoseStack poseStack = context.poseStack();
        Vec3 cam = context.levelState().cameraRenderState.pos;
        double camX = cam.x, camY = cam.y, camZ = cam.z;
        // Returning here leaves SEGMENTS untouched, so queued segments remain until beginFrame or
        // a later draw clears them.
        if (poseStack == null) return;
        // Instantané immuable, puis purge aussitôt.
        List<Segment> segs = List.copyOf(SEGMENTS);
        // The renderer lambda below runs later and draws from the snapshot, so this clear cannot
        // empty what it renders; segments not queued again next frame simply disappear.
        SEGMENTS.clear();
        ((FabricOrderedSubmitNodeCollector) context.submitNodeCollector()).submitCustom(
                SubmitRenderPhases.AFTER_TERRAIN,
                new CustomFeatureRenderer.Submit(poseStack.last().copy(),
                        TYPE, (pose, buffer) ->
                        writeLines(buffer, pose, segs, camX, camY, camZ)));
    }

    private static void writeLines(VertexConsumer builder, PoseStack.Pose pose,
                                   List<Segment> segs,
                                   double camX, double camY, double camZ) {
        for (Segment s : segs) {
            // Subtracting the camera position in double before the float cast keeps small
            // camera-relative offsets exact at large world coordinates; a point at x 1000.5 with
            // the camera at x 1000.0 becomes 0.5.
            float x0 = (float) (s.x0 - camX), y0 = (float) (s.y0 - camY),
                    z0 = (float) (s.z0 - camZ);
            float x1 = (float) (s.x1 - camX), y1 = (float) (s.y1 - camY),
                    z1 = (float) (s.z1 - camZ);
            // Normale = direction du segment.
            float nx = x1 - x0, ny = y1 - y0, nz = z1 - z0;
            // Both vertices carry the unnormalized segment direction as their normal, so a
            // zero-length segment gets a zero normal.
            builder.addVertex(pose, x0, y0, z0)
                    .setNormal(pose, nx, ny, nz).setColor(s.argb)
                    .setLineWidth(LINE_WIDTH);
            builder.addVertex(pose, x1, y1, z1)
                    .setNormal(pose, nx, ny, nz).setColor(s.argb)
                    .setLineWidth(LINE_WIDTH);
        }
    }
}
