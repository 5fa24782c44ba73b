/*
 * Holds the camera on the locked direction while CameraLock is on, by replacing the yaw and pitch
 * that Camera.setRotation receives; with the lock off both pass through unchanged.
 */
package fr.syvara.assist.client.mixin;

import fr.syvara.assist.client.CameraLock;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Maintient la caméra dans la direction verrouillée.
 */
@Mixin(Camera.class)
public class CameraLockCameraMixin {

    @ModifyVariable(method = "setRotation", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float oria$lockYaw(float yRot) {
        return CameraLock.cameraYaw(yRot);
    }

    @ModifyVariable(method = "setRotation", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float oria$lockPitch(float xRot) {
        return CameraLock.cameraPitch(xRot);
    }
}
