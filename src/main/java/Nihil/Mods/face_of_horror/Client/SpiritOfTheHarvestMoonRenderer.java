package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the spirit as one upright quad of its hitbox size, turned toward the camera.
 */
public class SpiritOfTheHarvestMoonRenderer extends EntityRenderer<SpiritOfTheHarvestMoonEntity> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/entity/harvest_moon_spirit.png");

    public SpiritOfTheHarvestMoonRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(SpiritOfTheHarvestMoonEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Vec3 cam = this.entityRenderDispatcher.camera.getEntity().getEyePosition(partialTicks);
        // Same yaw as the face renderer: the quad's +Z normal turns toward the camera.
        float yaw = (float) Math.toDegrees(Math.atan2(cam.x - entity.getX(), cam.z - entity.getZ()));
        float half = entity.getBbWidth() / 2.0F;

        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        // Full bright: the spirit glows in the night it comes in.
        ModRenderTypes.faceQuad(buffers.getBuffer(ModRenderTypes.face(TEXTURE)), poseStack.last().pose(), -half, 0.0F, half, entity.getBbHeight(), 255, LightTexture.pack(15, 15));
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(SpiritOfTheHarvestMoonEntity entity) {
        return TEXTURE;
    }
}
