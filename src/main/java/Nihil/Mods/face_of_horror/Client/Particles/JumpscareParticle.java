package Nihil.Mods.face_of_horror.Client.Particles;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Client.ModRenderTypes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The particle scare: a face straight in front of the camera for a moment, fading out at the end.
 */
public class JumpscareParticle extends Particle {
    private static final int LIFETIME = 25;
    private static final float FADE_TICKS = 8.0F;
    private static final float DISTANCE = 1.5F;
    private static final float HALF_SIZE = 0.6F;

    // A random UUID gives each particle its own pick among the enabled faces.
    private final ResourceLocation texture = JumpscareTexturePicker.forEntity(UUID.randomUUID());

    protected JumpscareParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.lifetime = LIFETIME;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.CUSTOM;
    }

    // Nothing goes into the shared particle buffer; renderCustom draws the face.
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
    }

    @Override
    public void renderCustom(PoseStack poseStack, MultiBufferSource bufferSource, Camera camera, float partialTick) {
        float ticksLeft = this.lifetime - this.age - partialTick;
        int alpha = (int) (255.0F * Mth.clamp(ticksLeft / FADE_TICKS, 0.0F, 1.0F));
        poseStack.pushPose();
        // In the camera's frame -Z is straight ahead and +Z faces back at the viewer.
        poseStack.mulPose(camera.rotation());
        poseStack.translate(0.0F, 0.0F, -DISTANCE);
        ModRenderTypes.faceQuad(bufferSource.getBuffer(ModRenderTypes.face(texture)), poseStack.last().pose(), -HALF_SIZE, -HALF_SIZE, HALF_SIZE, HALF_SIZE, alpha, LightTexture.pack(15, 15));
        poseStack.popPose();
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new JumpscareParticle(level, x, y, z);
        }
    }
}
