/*
 * Stand-in for Minecraft's Entity (stubs/: Minecraft can't be had here): id, level, position and
 * box, rotation with its previous-tick values, names, passengers and UUID.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The bounding box is rebuilt from the type's size on each call rather than stored, unlike
 * Minecraft.
 */
public class Entity {
    private static int nextId = 1;

    private final EntityType type;
    private final Level level;
    private final List<Entity> passengers = new ArrayList<>();
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot, yRotO, xRotO;
    private Component customName;
    private boolean removed;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Level level() { return level; }
    public EntityType getType() { return type; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    public boolean isAlive() {
        return !removed;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public AABB getBoundingBox() {
        double h = type.width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + type.height, z + h);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /**
     * Lerps linearly without wrapping, unlike Minecraft's angle lerp: from 170 to -170 at 0.5 this
     * gives 0, not 180.
     */
    public float getViewYRot(float partialTick) {
        return yRotO + (yRot - yRotO) * partialTick;
    }

    public float getViewXRot(float partialTick) {
        return xRotO + (xRot - xRotO) * partialTick;
    }

    /** Start of a tick: the current rotation becomes the previous one. */
    public void baseTick() {
        yRotO = yRot;
        xRotO = xRot;
    }

    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }

    public Component getName() {
        return customName != null ? customName : Component.literal(type.toShortString());
    }

    public Component getDisplayName() {
        return getName();
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    /**
     * Only adds to the list, unlike Minecraft: no vehicle is recorded and a second call adds a
     * duplicate.
     */
    public void startRiding(Entity vehicle) {
        vehicle.passengers.add(this);
    }
}
