/* Stand-in for Minecraft's ArmorStand (stubs/: Minecraft can't be had here). */
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(Level level, double x, double y, double z) {
        super(EntityTypes.ARMOR_STAND, level, 20.0F);
        setPos(x, y, z);
    }
}
