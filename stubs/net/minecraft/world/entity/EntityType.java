/* Stand-in for Minecraft's entity type (stubs/: Minecraft can't be had here): id and size. */
package net.minecraft.world.entity;

public class EntityType {
    private final String id;
    final float width;
    final float height;

    public EntityType(String id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String toShortString() {
        return id;
    }
}
