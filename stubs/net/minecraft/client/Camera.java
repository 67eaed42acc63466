// Stand-in for Minecraft's Camera (host stub): at the eyes of its entity, looking along the entity's view.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /** Stand-in: places the camera at the entity's eyes, turned as the entity looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        position = entity.getEyePosition(partialTick);
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()), -(float) Math.toRadians(entity.getXRot()), 0.0F);
    }

    public Entity getEntity() { return entity; }

    public Vec3 getPosition() { return position; }

    public Quaternionf rotation() { return rotation; }
}
