/* Stand-in for Fabric API's level render events (stubs/: Fabric can't be had here). */
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = new Event<>("COLLECT_SUBMITS",
            listeners -> context -> listeners.forEach(l -> l.collectSubmits(context)));

    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    private LevelRenderEvents() {
    }
}
