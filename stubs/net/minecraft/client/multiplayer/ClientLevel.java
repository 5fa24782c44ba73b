/* Stand-in for Minecraft's client-side level (stubs/: Minecraft can't be had here). */
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
