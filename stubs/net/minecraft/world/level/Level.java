/* Stand-in for Minecraft's Level (stubs/: Minecraft can't be had here): game time and entities. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Entities are found by scanning a plain map, and tick advances only game time and rotation
 * history, unlike Minecraft's full entity tick.
 */
public class Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    public long getGameTime() {
        return gameTime;
    }

    /** One game tick: time advances and every entity starts its tick. */
    public void tick() {
        gameTime++;
        entities.values().forEach(Entity::baseTick);
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }
}
