/*
 * The camera lock. Its key, registered at start and read on every client tick, toggles it: on,
 * the player's current yaw and pitch become the camera's direction, which the camera mixin holds
 * while the player keeps turning; off, the camera follows the player again. crosshairOffset
 * projects the player's aim into the locked view, so the crosshair mixin draws the crosshair
 * where the player aims.
 */
package fr.syvara.assist.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** Verrouillage de la caméra. */
public final class CameraLock {

    /** Default key: L (GLFW key code). */
    private static final int DEFAULT_KEY = 76;

    private static KeyMapping key;
    private static boolean locked;
    private static float lockedYaw;
    private static float lockedPitch;

    private CameraLock() {}

    /** Enregistre la touche de verrouillage. */
    public static void register() {
        key = KeyBindingHelper.registerKeyBinding(new KeyMapping(
                "key.assist.camera_lock", DEFAULT_KEY, "key.categories.assist"));
    }

    /** Chaque appui sur la touche bascule le verrouillage. */
    public static void onClientTick(Minecraft minecraft) {
        while (key.consumeClick()) {
            LocalPlayer player = minecraft.player;
            // Without a player there is no direction to lock, so the press is dropped.
            if (player == null) continue;
            locked = !locked;
            lockedYaw = player.getYRot();
            lockedPitch = player.getXRot();
        }
    }

    /** Lacet de la caméra : le verrouillé, sinon celui donné. */
    public static float cameraYaw(float yaw) {
        return locked ? lockedYaw : yaw;
    }

    /** Tangage de la caméra : le verrouillé, sinon celui donné. */
    public static float cameraPitch(float pitch) {
        return locked ? lockedPitch : pitch;
    }

    /**
     * Décalage, en pixels d'interface, de la visée du joueur par rapport à
     * la direction verrouillée ; null hors verrouillage.
     */
    public static float[] crosshairOffset(int guiWidth, int guiHeight, float partialTick) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (!locked || player == null) return null;
        double yaw = Math.toRadians(player.getViewYRot(partialTick) - lockedYaw);
        double pitch = Math.toRadians(player.getViewXRot(partialTick));
        double tilt = Math.toRadians(lockedPitch);
        // The aim in the locked yaw's frame (yaw grows to the right, pitch downwards), then
        // tilted by the locked pitch onto the camera's up and forward axes.
        double right = Math.sin(yaw) * Math.cos(pitch);
        double up = -Math.sin(pitch);
        double ahead = Math.cos(yaw) * Math.cos(pitch);
        double camUp = up * Math.cos(tilt) + ahead * Math.sin(tilt);
        // An aim behind the camera is pushed to the screen's edge.
        double camAhead = Math.max(1.0E-3, ahead * Math.cos(tilt) - up * Math.sin(tilt));
        int fov = Minecraft.getInstance().options.fov().get();
        double focal = guiHeight / 2.0 / Math.tan(Math.toRadians(fov) / 2.0);
        return new float[]{
                (float) clamp(focal * right / camAhead, guiWidth / 2.0),
                (float) clamp(-focal * camUp / camAhead, guiHeight / 2.0)};
    }

    private static double clamp(double value, double half) {
        return Math.max(-half, Math.min(half, value));
    }
}
