/* Stand-in for Fabric API's submit render phases (stubs/: Fabric can't be had here). */
package net.fabricmc.fabric.api.client.rendering.v1;

public enum SubmitRenderPhases {
    AFTER_TERRAIN
}
