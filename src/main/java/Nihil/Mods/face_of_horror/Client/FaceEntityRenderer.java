/*
 * Draws a FaceEntity as one textured quad that turns toward the camera, with pitch limited to
 * ±30°, and grows from 2 to 4 blocks as the camera moves up to 16 blocks away. Once the entity
 * reports it has been spotted, the renderer raycasts from the camera to three points on the quad;
 * if blocks cut those lines, it moves the quad toward the first candidate offset that is visible.
 * That offset is eased across calls through a map keyed by entity id. Two disappear animations
 * either fade the alpha or shake and roll the quad.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Entities.FaceEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FaceEntityRenderer extends EntityRenderer<FaceEntity> {
    /**
     * Camera distance at which the scale reaches MAX_SCALE; for example, at 8 blocks the factor is
     * 0.5, giving a scale of 3.
     */
    private static final float MAX_DISTANCE = 16.0F;
    private static final float MIN_SCALE = 2.0F;
    private static final float MAX_SCALE = 4.0F;
    private static final float MAX_PITCH_DEG = 30.0F;
    /**
     * Floor for the block-light component of the packed light (0..15), so the face stays visible
     * in darkness.
     */
    private static final int MIN_FACE_BLOCK_LIGHT = 5;
    private static final double SMALL_SIDE_OFFSET = 0.75;
    private static final double LARGE_SIDE_OFFSET = 1.25;
    private static final double SMALL_VERTICAL_OFFSET = 1.2;
    private static final double LARGE_VERTICAL_OFFSET = 1.5;
    private static final double CAMERA_PULL_OFFSET = 0.75;
    /**
     * Share of the remaining gap closed on each render call: from 0 toward 0.75 the offset goes
     * 0.2625, then about 0.43.
     */
    private static final double OFFSET_LERP_FACTOR = 0.35;
    private static final double OBSTRUCTION_PROBE_HEIGHT = 0.65;
    private static final double UPPER_CORNER_PROBE_HEIGHT = 0.88;
    private static final double UPPER_CORNER_PROBE_HALF_WIDTH = 0.42;
    private static final float MOCKING_SHAKE_X = 0.08F;
    private static final float MOCKING_SHAKE_Y = 0.04F;
    private static final float MOCKING_SHAKE_ROLL_DEG = 3.5F;

    /**
     * Last smoothed offset per entity id. Entries are removed when the entity is not spotted or
     * the offset settles at zero, so the map does not keep stale targets.
     */
    private final Map<Integer, Vec3> renderOffsets = new HashMap<>();

    public FaceEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(FaceEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // The early return sits before pushPose, so a fully faded face leaves the pose stack
        // balanced and skips super.render.
        int alpha = calculateDisappearAlpha(entity, partialTicks);
        if (alpha <= 0) {
            return;
        }

        poseStack.pushPose();

        float scale = calculateScale(entity);
        Entity cam = this.entityRenderDispatcher.camera.getEntity();
        Vec3 camPos = cam.getEyePosition(partialTicks);
        Vec3 entityBasePos = new Vec3(entity.getX(), entity.getY(), entity.getZ());
        Vec3 entPos = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        Vec3 dir = camPos.subtract(entPos).normalize();
        // atan2(x, z) gives 0° when the camera is straight along +Z and 90° along +X. Pitch is the
        // elevation angle: a camera 10 up and 10 across gives 45°, which the clamp cuts to 30°.
        float yaw = (float) Math.toDegrees(Math.atan2(dir.x, dir.z));
        float pitch = (float) Math.toDegrees(Math.atan2(dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z)));
        pitch = Mth.clamp(pitch, -MAX_PITCH_DEG, MAX_PITCH_DEG);

        // The offset is applied before scale and rotation, so its components are in world blocks.
        Vec3 renderOffset = findRenderOffset(entity, camPos, entityBasePos, scale, yaw, pitch);
        poseStack.translate(renderOffset.x, renderOffset.y, renderOffset.z);
        poseStack.scale(scale, scale, scale);
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        // Pitch is negated so that a camera above the face tilts the quad's +Z front upward toward
        // it.
        poseStack.mulPose(Axis.XP.rotationDegrees(-pitch));
        // Runs after scale and rotation, so the shake moves the quad inside its own tilted plane.
        applyDisappearTransform(entity, partialTicks, poseStack, scale);

        // Mirror the texture depending on which side of the view direction the face is on
        Vec3 look = cam.getViewVector(partialTicks).normalize();
        // The sign of the cross product's vertical part tells which side of the view line the face
        // lies on. With look (0,0,1), a diff of (1,0,5) gives -1, so no flip; a diff of (-1,0,5)
        // gives +1, so flip.
        Vec3 diff = entPos.add(renderOffset).subtract(cam.position());
        boolean flip = (look.x * diff.z - look.z * diff.x) > 0.0;

        ResourceLocation tex = this.getTextureLocation(entity);
        VertexConsumer vc = buffers.getBuffer(ModRenderTypes.face(tex));
        // Swapping the two U values mirrors the texture horizontally and leaves the geometry
        // unchanged.
        float u0 = flip ? 0.0F : 1.0F;
        float u1 = flip ? 1.0F : 0.0F;

        int faceLight = withMinimumBlockLight(packedLight);
        // The quad spans x -0.5..0.5 and y 0..1, so after scaling it is scale blocks wide and
        // tall, with its bottom edge at the pivot.
        vc.addVertex(poseStack.last().pose(), -0.5F, 0.0F, 0.0F).setColor(255, 255, 255, alpha).setUv(u0, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(faceLight).setNormal(0.0F, 0.0F, 1.0F);
        vc.addVertex(poseStack.last().pose(), -0.5F, 1.0F, 0.0F).setColor(255, 255, 255, alpha).setUv(u0, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(faceLight).setNormal(0.0F, 0.0F, 1.0F);
        vc.addVertex(poseStack.last().pose(), 0.5F, 1.0F, 0.0F).setColor(255, 255, 255, alpha).setUv(u1, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(faceLight).setNormal(0.0F, 0.0F, 1.0F);
        vc.addVertex(poseStack.last().pose(), 0.5F, 0.0F, 0.0F).setColor(255, 255, 255, alpha).setUv(u1, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(faceLight).setNormal(0.0F, 0.0F, 1.0F);

        poseStack.popPose();
        // Called after popPose, so the base renderer does not inherit the face's offset, scale or
        // rotation.
        super.render(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    /**
     * Only VANISH fades; every other animation value keeps full opacity. Smoothstep at progress
     * 0.25 gives 0.15625, so alpha is 215; at 0.5 alpha is 127.
     */
    private static int calculateDisappearAlpha(FaceEntity entity, float partialTicks) {
        if (entity.getDisappearAnimation() != FaceEntity.DisappearAnimation.VANISH) {
            return 255;
        }
        float progress = entity.getDisappearAnimationProgress(partialTicks);
        // Smoothstep easing of the fade-out
        float easedProgress = progress * progress * (3.0F - 2.0F * progress);
        // The clamp keeps the value in the 0..255 byte range that setColor expects.
        return Mth.clamp((int) ((1.0F - easedProgress) * 255.0F), 0, 255);
    }

    private static void applyDisappearTransform(FaceEntity entity, float partialTicks, PoseStack poseStack, float scale) {
        if (entity.getDisappearAnimation() != FaceEntity.DisappearAnimation.MOCKING_SHAKE) {
            return;
        }
        float progress = entity.getDisappearAnimationProgress(partialTicks);
        // Turning progress into ticks keeps the shake frequency per tick whatever the animation
        // length. The sine envelope is 0 at both ends and 1 halfway, so the shake swells and then
        // dies out.
        float animationTick = progress * entity.getDisappearAnimation().getDurationTicks();
        float envelope = Mth.sin(progress * Mth.PI);
        float shakeX = Mth.sin(animationTick * 2.4F) * MOCKING_SHAKE_X * envelope;
        float shakeY = Mth.sin(animationTick * 3.1F + 1.4F) * MOCKING_SHAKE_Y * envelope;
        float roll = Mth.sin(animationTick * 1.8F) * MOCKING_SHAKE_ROLL_DEG * envelope;
        // The pose is already scaled, so dividing by scale keeps the shake amplitude in blocks: at
        // scale 3, 0.08/3 local units is 0.08 blocks.
        poseStack.translate(shakeX / scale, shakeY / scale, 0.0F);
        poseStack.mulPose(Axis.ZP.rotationDegrees(roll));
    }

    private float calculateScale(FaceEntity entity) {
        // Linear in distance and capped: 4 blocks gives 2.5, and 16 blocks or more gives 4.
        double dist = entity.distanceTo(this.entityRenderDispatcher.camera.getEntity());
        float factor = Math.min((float) dist / MAX_DISTANCE, 1.0F);
        return MIN_SCALE + (MAX_SCALE - MIN_SCALE) * factor;
    }

    private static int withMinimumBlockLight(int packedLight) {
        // Only block light is raised; sky light passes through. Block 2 with sky 0 becomes block 5
        // with sky 0.
        int blockLight = Math.max(LightTexture.block(packedLight), MIN_FACE_BLOCK_LIGHT);
        return LightTexture.pack(blockLight, LightTexture.sky(packedLight));
    }

    private Vec3 findRenderOffset(FaceEntity entity, Vec3 cameraPos, Vec3 entityBasePos, float scale, float yaw, float pitch) {
        // Clearing the entry here means the next spotting eases in from zero, not from an old
        // position.
        if (!entity.hasBeenSpotted()) {
            this.renderOffsets.remove(entity.getId());
            return Vec3.ZERO;
        }

        Vec3 targetOffset = chooseUnobstructedOffset(entity, cameraPos, entityBasePos, scale, yaw, pitch);
        Vec3 currentOffset = this.renderOffsets.getOrDefault(entity.getId(), Vec3.ZERO);
        // Exponential smoothing: current + (target − current) × 0.35.
        Vec3 smoothedOffset = currentOffset.add(targetOffset.subtract(currentOffset).scale(OFFSET_LERP_FACTOR));

        // Squared length under 0.0001 means under 0.01 blocks; the entry is dropped only when both
        // the smoothed and the target offsets are that close to zero.
        if (smoothedOffset.lengthSqr() < 0.0001 && targetOffset.lengthSqr() < 0.0001) {
            this.renderOffsets.remove(entity.getId());
            return Vec3.ZERO;
        }
        this.renderOffsets.put(entity.getId(), smoothedOffset);
        return smoothedOffset;
    }

    private Vec3 chooseUnobstructedOffset(FaceEntity entity, Vec3 cameraPos, Vec3 entityBasePos, float scale, float yaw, float pitch) {
        // If the quad is fully visible where it stands, no offset is needed.
        ProbePoints baseProbes = getObstructionProbePoints(entityBasePos, scale, yaw, pitch, Vec3.ZERO);
        if (hasRequiredProbeVisibility(entity, cameraPos, baseProbes)) {
            return Vec3.ZERO;
        }

        // null means no center-only position has been found yet. Zero is used if the unmoved
        // center is visible, so staying put beats moving for partial visibility.
        Vec3 centerOnlyFallback = hasClearLineToProbe(entity, cameraPos, baseProbes.center) ? Vec3.ZERO : null;
        Vec3 vertical = rotateRenderVector(new Vec3(0.0, 1.0, 0.0), yaw, pitch).normalize();
        Vec3 horizontal = rotateRenderVector(new Vec3(1.0, 0.0, 0.0), yaw, pitch).normalize();
        Vec3 towardCamera = cameraPos.subtract(baseProbes.center).normalize();

        // Tried in order: small side and vertical shifts, then larger ones, then diagonals, then
        // pulls toward the camera. The first fully visible candidate wins, so the order sets
        // preference.
        Vec3[] candidates = new Vec3[] {
                horizontal.scale(SMALL_SIDE_OFFSET),
                horizontal.scale(-SMALL_SIDE_OFFSET),
                vertical.scale(SMALL_VERTICAL_OFFSET),
                vertical.scale(-SMALL_VERTICAL_OFFSET),
                horizontal.scale(LARGE_SIDE_OFFSET),
                horizontal.scale(-LARGE_SIDE_OFFSET),
                vertical.scale(LARGE_VERTICAL_OFFSET),
                horizontal.scale(SMALL_SIDE_OFFSET).add(vertical.scale(SMALL_VERTICAL_OFFSET)),
                horizontal.scale(-SMALL_SIDE_OFFSET).add(vertical.scale(SMALL_VERTICAL_OFFSET)),
                horizontal.scale(SMALL_SIDE_OFFSET).add(vertical.scale(-SMALL_VERTICAL_OFFSET)),
                horizontal.scale(-SMALL_SIDE_OFFSET).add(vertical.scale(-SMALL_VERTICAL_OFFSET)),
                towardCamera.scale(CAMERA_PULL_OFFSET),
                horizontal.scale(SMALL_SIDE_OFFSET).add(towardCamera.scale(CAMERA_PULL_OFFSET)),
                horizontal.scale(-SMALL_SIDE_OFFSET).add(towardCamera.scale(CAMERA_PULL_OFFSET)),
                vertical.scale(SMALL_VERTICAL_OFFSET).add(towardCamera.scale(CAMERA_PULL_OFFSET))
        };

        // Each candidate costs at most four raycasts: three for full visibility and one for the
        // center fallback.
        for (Vec3 candidate : candidates) {
            ProbePoints candidateProbes = getObstructionProbePoints(entityBasePos, scale, yaw, pitch, candidate);
            if (hasRequiredProbeVisibility(entity, cameraPos, candidateProbes)) {
                return candidate;
            }
            if (centerOnlyFallback == null && hasClearLineToProbe(entity, cameraPos, candidateProbes.center)) {
                centerOnlyFallback = candidate;
            }
        }

        // With no fully visible candidate, the first center-visible position is used; with none of
        // either, the quad stays unmoved.
        return centerOnlyFallback != null ? centerOnlyFallback : Vec3.ZERO;
    }

    private boolean hasClearLineToProbe(FaceEntity entity, Vec3 cameraPos, Vec3 probePoint) {
        // Only block collision shapes stop the ray, and fluids are ignored; any block hit counts
        // as blocked.
        ClipContext context = new ClipContext(cameraPos, probePoint, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity);
        return entity.level().clip(context).getType() == HitResult.Type.MISS;
    }

    private boolean hasRequiredProbeVisibility(FaceEntity entity, Vec3 cameraPos, ProbePoints probes) {
        // The center is tested first, and && short-circuits, so a blocked center costs only one
        // raycast.
        boolean centerClear = hasClearLineToProbe(entity, cameraPos, probes.center);
        if (!centerClear) {
            return false;
        }
        return hasClearLineToProbe(entity, cameraPos, probes.upperLeft) && hasClearLineToProbe(entity, cameraPos, probes.upperRight);
    }

    /**
     * The probes sit along the quad's tilted axes. The center is at 0.65 of the height; the upper
     * corners are at 0.88 of the height and ±0.42 of the width, just inside the 0.5 half-width
     * edges. At scale 2 the corners are 1.76 up and 0.84 to each side.
     */
    private static ProbePoints getObstructionProbePoints(Vec3 entityBasePos, float scale, float yaw, float pitch, Vec3 offset) {
        Vec3 vertical = rotateRenderVector(new Vec3(0.0, 1.0, 0.0), yaw, pitch);
        Vec3 horizontal = rotateRenderVector(new Vec3(1.0, 0.0, 0.0), yaw, pitch);
        Vec3 center = entityBasePos.add(vertical.scale(scale * OBSTRUCTION_PROBE_HEIGHT)).add(offset);
        Vec3 upperCenter = entityBasePos.add(vertical.scale(scale * UPPER_CORNER_PROBE_HEIGHT)).add(offset);
        Vec3 upperLeft = upperCenter.add(horizontal.scale(-scale * UPPER_CORNER_PROBE_HALF_WIDTH));
        Vec3 upperRight = upperCenter.add(horizontal.scale(scale * UPPER_CORNER_PROBE_HALF_WIDTH));
        return new ProbePoints(center, upperLeft, upperRight);
    }

    /**
     * Applies the pitch tilt first, then the yaw turn, the same order the pose stack applies them
     * to the quad's vertices. Vec3.xRot turns the opposite way to Axis.XP, so the pose's -pitch
     * is pitch here.
     */
    private static Vec3 rotateRenderVector(Vec3 vector, float yaw, float pitch) {
        return vector
                .xRot((float) Math.toRadians(pitch))
                .yRot((float) Math.toRadians(yaw));
    }

    /**
     * Holds the three world-space probe points for one quad placement.
     */
    private static class ProbePoints {
        final Vec3 center;
        final Vec3 upperLeft;
        final Vec3 upperRight;

        ProbePoints(Vec3 center, Vec3 upperLeft, Vec3 upperRight) {
            this.center = center;
            this.upperLeft = upperLeft;
            this.upperRight = upperRight;
        }
    }

    @Override
    public ResourceLocation getTextureLocation(FaceEntity entity) {
        // The texture is chosen from the entity's UUID, not its numeric id.
        return JumpscareTexturePicker.forEntity(entity.getUUID());
    }
}
