package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the corner block as a face that looks back at the player and grows while the animation
 * runs.
 */
public class JumpscareBlockEntityRenderer implements BlockEntityRenderer<JumpscareTileEntity> {
    private static final float MIN_SIZE = 0.4F;
    private static final float MAX_SIZE = 1.6F;

    public JumpscareBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void render(JumpscareTileEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        float progress = be.progress(partialTick);
        if (progress >= 1.0F) {
            return;
        }
        // The facing is the player's, so the face turns the opposite way, toward the player.
        Direction back = be.getFacing().getOpposite();
        float yaw = (float) Math.toDegrees(Math.atan2(back.getStepX(), back.getStepZ()));
        // Eased growth: fast at first, settling at full size.
        float eased = 1.0F - (1.0F - progress) * (1.0F - progress);
        float half = (MIN_SIZE + (MAX_SIZE - MIN_SIZE) * eased) / 2.0F;
        // One texture per corner, kept for the whole animation.
        BlockPos pos = be.getBlockPos();
        UUID id = UUID.nameUUIDFromBytes((pos.getX() + "," + pos.getY() + "," + pos.getZ()).getBytes(StandardCharsets.UTF_8));
        ResourceLocation tex = JumpscareTexturePicker.forEntity(id);

        poseStack.pushPose();
        poseStack.translate(0.5F, 0.5F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        // Full bright: the face must show in a dark corner.
        ModRenderTypes.faceQuad(buffers.getBuffer(ModRenderTypes.face(tex)), poseStack.last().pose(), -half, -half, half, half, 255, LightTexture.pack(15, 15));
        poseStack.popPose();
    }
}
