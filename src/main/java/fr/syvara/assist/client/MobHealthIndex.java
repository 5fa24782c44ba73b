/*
 * Identifies mobs that show no hologram: once a mob was identified from its nametag, the option
 * is remembered under its entity type and max health, and another body of the same type and max
 * health is taken for the same mob.
 */
package fr.syvara.assist.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Index des mobs sans hologramme, par type et vie maximale. */
public final class MobHealthIndex {

    private record Key(EntityType type, float maxHealth) {}

    private static final Map<Key, MobOption> LEARNED = new HashMap<>();

    private MobHealthIndex() {}

    /** Entité vivante qui n'est ni un porte-nom ni un joueur. */
    public static boolean hologramlessCandidate(Entity entity) {
        return entity instanceof LivingEntity
                && !SkyBlockMobMatcher.isNametagEntity(entity)
                && !(entity instanceof Player);
    }

    public static void learn(LivingEntity entity, MobOption option) {
        LEARNED.put(key(entity), option);
    }

    /** Option apprise pour ce type et cette vie maximale ; null sinon. */
    public static MobOption lookup(LivingEntity entity) {
        return LEARNED.get(key(entity));
    }

    private static Key key(LivingEntity entity) {
        return new Key(entity.getType(), entity.getMaxHealth());
    }
}
