/* Stand-in for Minecraft's LivingEntity (stubs/: Minecraft can't be had here): health only. */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Max health is a fixed constructor value here, not an attribute as in Minecraft.
 */
public class LivingEntity extends Entity {
    private float health;
    private float maxHealth;

    public LivingEntity(EntityType type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }
    public float getMaxHealth() { return maxHealth; }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }
}
