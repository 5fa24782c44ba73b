/* Stand-in for Minecraft's level render state (stubs/: Minecraft can't be had here): the camera. */
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();

    public static class CameraRenderState {
        public Vec3 pos = new Vec3(0, 0, 0);
    }
}
