/* Stand-in for Fabric API's key-binding helper (stubs/: Fabric can't be had here). */
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        return mapping;
    }

    private KeyBindingHelper() {
    }
}
