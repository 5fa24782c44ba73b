/* Stand-in for Minecraft's frame timing (stubs/: Minecraft can't be had here). */
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
