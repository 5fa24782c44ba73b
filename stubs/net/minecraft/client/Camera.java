/*
 * Stand-in for Minecraft's camera (stubs/: Minecraft can't be had here): placed at the entity's
 * eyes each frame, turned through setRotation, which mixins may target.
 */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import standin.Launcher;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;

    public void setup(Entity entity, float partialTick) {
        position = new Vec3(entity.getX(), entity.getY() + 1.62, entity.getZ());
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
    }

    protected void setRotation(float yRot, float xRot) {
        Launcher.call(this, "setRotation", new Object[]{yRot, xRot}, a -> {
            this.yRot = (float) a[0];
            this.xRot = (float) a[1];
        });
    }

    public Vec3 position() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
}
