// Stand-in for Minecraft's Particle (host stub): position, motion and age; subclasses draw themselves.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z, xd, yd, zd;
    protected int age, lifetime;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public void tick() {
        if (age++ >= lifetime) {
            remove();
            return;
        }
        // Moves by the raw speed, without Minecraft's gravity, friction and block collision.
        x += xd;
        y += yd;
        z += zd;
    }

    public abstract ParticleRenderType getRenderType();

    public void render(VertexConsumer buffer, Camera camera, float partialTick) {}

    public void renderCustom(PoseStack poseStack, MultiBufferSource buffers, Camera camera, float partialTick) {}

    public void remove() { removed = true; }

    public boolean isAlive() { return !removed; }
}
