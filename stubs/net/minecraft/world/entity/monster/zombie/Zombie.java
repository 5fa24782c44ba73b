/* Stand-in for Minecraft's Zombie (stubs/: Minecraft can't be had here). */
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    public Zombie(Level level) {
        super(EntityTypes.ZOMBIE, level, 20.0F);
    }
}
