/* Stand-in for Fabric API's client tick events (stubs/: Fabric can't be had here). */
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>("END_CLIENT_TICK",
            listeners -> client -> listeners.forEach(l -> l.onEndTick(client)));

    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    private ClientTickEvents() {
    }
}
