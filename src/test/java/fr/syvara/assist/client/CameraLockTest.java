/*
 * Drives CameraLock through key clicks and ticks. Once locked at yaw 30 and pitch 0, turning the
 * player leaves the camera still and moves the drawn crosshair to where the player aims. Unlocked,
 * both the camera and the crosshair follow the player.
 */
package fr.syvara.assist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.joml.Vector2f;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class CameraLockTest {
    /**
     * Same code as CameraLock's default key, so a click on it counts as a press of the lock key.
     */
    private static final int LOCK_KEY = 76;
    private static final float CENTRE_X = 152, CENTRE_Y = 112;

    /**
     * Returns a joined client whose player faces yaw 30 and pitch 0, the direction a later lock
     * will capture.
     */
    private static Minecraft turnedPlayer() throws Exception {
        Minecraft mc = TestClient.join();
        mc.player.setYRot(30);
        mc.player.setXRot(0);
        Launcher.tick();
        return mc;
    }

    @Test
    void lockHoldsCameraAndShiftsCrosshairToTheAim() throws Exception {
        Minecraft mc = turnedPlayer();
        // The click is consumed only by the next tick, where onClientTick turns the lock on and
        // saves yaw 30 and pitch 0.
        KeyMapping.click(LOCK_KEY);
        Launcher.tick();
        mc.player.setYRot(40);
        mc.player.setXRot(5);
        Launcher.Frame frame = Launcher.frame(1.0F);

        assertEquals(30, mc.camera.getYRot());
        assertEquals(0, mc.camera.getXRot());
        // Focal length as crosshairOffset derives it, for a 70 degree field of view (half-angle 35
        // degrees).
        double focal = Launcher.GUI_HEIGHT / 2.0 / Math.tan(Math.toRadians(35));
        Vector2f crosshair = frame.gui().drawn.get(0);
        // Traced through crosshairOffset with a 10 degree yaw difference, 5 degrees of pitch and
        // no tilt: right/ahead = sin10·cos5/(cos10·cos5) = tan10, and the vertical shift works out
        // to tan5/cos10.
        assertEquals(CENTRE_X + focal * Math.tan(Math.toRadians(10)), crosshair.x, 0.01);
        assertEquals(CENTRE_Y + focal * Math.tan(Math.toRadians(5)) / Math.cos(Math.toRadians(10)),
                crosshair.y, 0.01);
        // After the frame the pose maps the origin to itself, so the crosshair shift has been
        // undone and does not move later drawing.
        assertEquals(new Vector2f(), frame.gui().pose().transformPosition(new Vector2f()));

        // The lock is static state, so it is toggled back off to leave the next test unlocked.
        KeyMapping.click(LOCK_KEY);
        Launcher.tick();
    }

    @Test
    void unlockedCameraFollowsThePlayer() throws Exception {
        Minecraft mc = turnedPlayer();
        mc.player.setYRot(40);
        mc.player.setXRot(5);
        Launcher.Frame frame = Launcher.frame(1.0F);
        assertEquals(40, mc.camera.getYRot());
        assertEquals(5, mc.camera.getXRot());
        assertEquals(new Vector2f(CENTRE_X, CENTRE_Y), frame.gui().drawn.get(0));
        // Unlocked, crosshairOffset returns null and the crosshair is drawn at the centre.
        assertNull(CameraLock.crosshairOffset(Launcher.GUI_WIDTH, Launcher.GUI_HEIGHT, 1.0F));
    }
}
