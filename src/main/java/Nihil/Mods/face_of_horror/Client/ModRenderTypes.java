package Nihil.Mods.face_of_horror.Client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * The render type that every face quad draws with, and the quad itself.
 */
public final class ModRenderTypes {
    private ModRenderTypes() {
    }

    // Translucent and unculled, so the face shows its alpha and is seen from both sides.
    public static RenderType face(ResourceLocation texture) {
        return RenderType.entityTranslucent(texture);
    }

    /**
     * A textured quad in the z=0 plane from (x0, y0) to (x1, y1), normal +Z, the texture upright
     * (v=0 at the top) and not mirrored when seen from +Z.
     */
    public static void faceQuad(VertexConsumer vc, Matrix4f pose, float x0, float y0, float x1, float y1, int alpha, int light) {
        vc.addVertex(pose, x0, y0, 0.0F).setColor(255, 255, 255, alpha).setUv(0.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        vc.addVertex(pose, x1, y0, 0.0F).setColor(255, 255, 255, alpha).setUv(1.0F, 1.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        vc.addVertex(pose, x1, y1, 0.0F).setColor(255, 255, 255, alpha).setUv(1.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
        vc.addVertex(pose, x0, y1, 0.0F).setColor(255, 255, 255, alpha).setUv(0.0F, 0.0F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
    }
}
