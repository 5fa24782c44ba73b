/*
 * Shifts the HUD crosshair while CameraLock supplies an offset, by wrapping Hud.extractCrosshair:
 * the HEAD hook pushes and translates the pose matrix, and the RETURN hook pops it, with a
 * per-instance flag recording whether a push happened.
 */
package fr.syvara.assist.client.mixin;

import fr.syvara.assist.client.CameraLock;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Décale le réticule pendant un verrouillage caméra.
 *
 * <p>Deux méthodes distinctes {@code @Inject} à {@code HEAD} puis
 * {@code RETURN}, appariées par un drapeau : la matrice est empilée et
 * translatée au début, puis dépilée à la fin si elle a été décalée.</p>
 */
@Mixin(Hud.class)
public class CameraLockCrosshairMixin {

    /**
     * Set at HEAD and cleared at RETURN, so a pop only follows a matching push.
     */
    @Unique private boolean oria$shifted;

    @Inject(method = "extractCrosshair", at = @At("HEAD"))
    private void oria$shiftCrosshair(
            GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        float[] offset = CameraLock.crosshairOffset(graphics.guiWidth(),
                graphics.guiHeight(),
                deltaTracker.getGameTimeDeltaPartialTick(true));
        // A null offset means no shift for this call; offset[0] and offset[1] are the x and y
        // translation applied to the GUI pose.
        oria$shifted = offset != null;
        if (oria$shifted) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(offset[0], offset[1]);
        }
    }

    @Inject(method = "extractCrosshair", at = @At("RETURN"))
    private void oria$restoreCrosshair(
            GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (oria$shifted) {
            // Cleared before popping so the next call starts unshifted.
            oria$shifted = false;
            graphics.pose().popMatrix();
        }
    }
}
