/*
 * Client entrypoint of Assist, named in fabric.mod.json: registers the camera-lock key, then, on
 * every end of client tick, the mob matcher's per-tick refresh and the camera-lock key handling.
 */
package fr.syvara.assist.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Point d'entrée client d'Assist. */
public final class AssistClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        CameraLock.register();
        ClientTickEvents.END_CLIENT_TICK.register(SkyBlockMobMatcher::onClientTick);
        ClientTickEvents.END_CLIENT_TICK.register(CameraLock::onClientTick);
    }
}
