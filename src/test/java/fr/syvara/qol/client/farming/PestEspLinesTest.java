/*
 * Checks that lines queued for one frame are submitted only in the after-terrain phase, drawn
 * relative to the camera, and gone from the following frame.
 */
package fr.syvara.qol.client.farming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import fr.syvara.assist.client.TestClient;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.SubmitRenderPhases;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class PestEspLinesTest {

    @Test
    void queuedLinesAreDrawnCameraRelativeAfterTerrain() throws Exception {
        Minecraft mc = TestClient.join("Area: Garden");
        // Moving the player to x 1000 puts the camera at x 1000 and z 0, so world x 1000.5 is
        // expected as 0.5 and 1001.5 as 1.5.
        mc.player.setPos(1000.0, 64.0, 0.0);
        PestEspLines.beginFrame();
        PestEspLines.line(new Vec3(1000.5, 70, 0), new Vec3(1001.5, 71, 2), 0x00FF00, 50);
        PestEspLines.line(new Vec3(999, 60, 0), new Vec3(1000, 60, 0), 0xFF0000, 150);
        // A line with a null end adds no vertices: the two other lines give the four vertices
        // asserted below.
        PestEspLines.line(new Vec3(1, 2, 3), null, 0xFFFFFF, 100);
        Launcher.Frame frame = Launcher.frame(1.0F);

        assertEquals(Set.of(SubmitRenderPhases.AFTER_TERRAIN), frame.submits().submits.keySet());
        List<BufferBuilder.Vertex> vertices = frame.buffer().vertices;
        assertEquals(4, vertices.size());
        assertEquals(0.5F, vertices.get(0).pos.x);
        assertEquals(1.5F, vertices.get(1).pos.x);
        // The normal is end minus start of the first line: (1001.5 - 1000.5, 71 - 70, 2 - 0) = (1,
        // 1, 2).
        assertEquals(new Vector3f(1, 1, 2), vertices.get(0).normal);
        assertEquals(0x8000FF00, vertices.get(0).color);
        // Index 3 is the second vertex of the second line; its alpha argument 150 is asserted as
        // 0xFF, while the first line's 50 is asserted as 0x80.
        assertEquals(0xFFFF0000, vertices.get(3).color);
        assertTrue(vertices.stream().allMatch(v -> v.lineWidth == 2.5F));

        // No beginFrame is called before this frame, yet it submits nothing, so queued lines do
        // not carry over.
        Launcher.Frame next = Launcher.frame(1.0F);
        assertTrue(next.submits().submits.isEmpty());
    }
}
