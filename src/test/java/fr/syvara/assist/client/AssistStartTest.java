/*
 * Starts the mod through the launcher with a Hub tab line and renders one frame. It then checks
 * the launcher's log: both entrypoints ran, the camera and crosshair mixins were applied and their
 * handlers called, and the expected event listeners were registered.
 */
package fr.syvara.assist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.panel.api.OriaAreas;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class AssistStartTest {

    @Test
    void modStartsThroughTheLauncherWithItsHandlers() throws Exception {
        TestClient.join("Area: Hub");
        Launcher.frame(1.0F);
        // The two END_CLIENT_TICK listeners are the matcher's and CameraLock's, both registered by
        // AssistClient. containsAll ignores both the order and any extra log lines; locationLine
        // ignores its argument, so null is enough.
        assertTrue(Launcher.LOG.containsAll(List.of(
                "mod assist (client)",
                "mixin CameraLockCameraMixin applied to net.minecraft.client.Camera",
                "mixin CameraLockCrosshairMixin applied to net.minecraft.client.gui.Hud",
                "entrypoint fr.syvara.assist.client.AssistClient initialized",
                "entrypoint fr.syvara.qol.client.QolClient initialized",
                "END_CLIENT_TICK -> 2 listeners",
                "COLLECT_SUBMITS -> 1 listeners",
                "mixin CameraLockCameraMixin.oria$lockYaw",
                "mixin CameraLockCrosshairMixin.oria$shiftCrosshair",
                "mixin CameraLockCrosshairMixin.oria$restoreCrosshair")), Launcher.LOG::toString);
        // The tick handler ran: the area was read from the tab list.
        assertEquals("Area: Hub", OriaAreas.locationLine(null));
    }
}
