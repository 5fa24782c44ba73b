/* Stand-in for Minecraft's Player (stubs/: Minecraft can't be had here); NPCs use it too. */
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public Player(Level level, UUID uuid) {
        super(EntityTypes.PLAYER, level, 20.0F);
        setUUID(uuid);
    }
}
