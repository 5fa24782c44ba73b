/* Stand-in for Minecraft's HUD (stubs/: Minecraft can't be had here): the crosshair, mixin target. */
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

import standin.Launcher;

public class Hud {
    private static final int CROSSHAIR_SIZE = 15;

    public void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Launcher.call(this, "extractCrosshair", new Object[]{graphics, deltaTracker}, a ->
                graphics.blitSprite("hud/crosshair",
                        (graphics.guiWidth() - CROSSHAIR_SIZE) / 2,
                        (graphics.guiHeight() - CROSSHAIR_SIZE) / 2,
                        CROSSHAIR_SIZE, CROSSHAIR_SIZE));
    }
}
