/* Stand-in for Minecraft's entity type registry (stubs/: Minecraft can't be had here). */
package net.minecraft.world.entity;

public final class EntityTypes {
    public static final EntityType ZOMBIE = new EntityType("zombie", 0.6F, 1.95F);
    public static final EntityType ARMOR_STAND = new EntityType("armor_stand", 0.5F, 1.975F);
    public static final EntityType TEXT_DISPLAY = new EntityType("text_display", 0.0F, 0.0F);
    public static final EntityType PLAYER = new EntityType("player", 0.6F, 1.8F);

    private EntityTypes() {
    }
}
