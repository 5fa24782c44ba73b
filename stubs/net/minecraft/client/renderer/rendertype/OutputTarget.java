/* Stand-in for Minecraft's render output targets (stubs/: Minecraft can't be had here). */
package net.minecraft.client.renderer.rendertype;

public enum OutputTarget {
    ITEM_ENTITY_TARGET
}
