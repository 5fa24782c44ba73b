/*
 * Client entrypoint of the QoL part, named in fabric.mod.json: subscribes the pest ESP lines to
 * the level render.
 */
package fr.syvara.qol.client;

import fr.syvara.qol.client.farming.PestEspLines;

import net.fabricmc.api.ClientModInitializer;

/** Point d'entrée client des outils QoL. */
public final class QolClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        PestEspLines.register();
    }
}
