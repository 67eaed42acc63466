package Nihil.Mods.face_of_horror.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Index of the jumpscare face textures found by the last resource reload, and the dynamic
 * textures it registered for PNGs from the custom_faces folder.
 */
public final class JumpscareTextures {
    private static final List<ResourceLocation> DYNAMIC = new ArrayList<>();
    private static volatile List<ResourceLocation> variants = List.of();
    private static volatile boolean indexed;

    private JumpscareTextures() {
    }

    // "My Face (2).PNG" becomes "my_face__2_.png".
    public static String sanitizeName(String fileName) {
        return fileName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }

    // Releasing a texture also closes it, freeing its image.
    public static void invalidateAndClear() {
        DYNAMIC.forEach(Minecraft.getInstance().getTextureManager()::release);
        DYNAMIC.clear();
        variants = List.of();
    }

    // The texture itself is held by the texture manager; only its id is kept for the release.
    public static void addDynamicTexture(DynamicTexture texture, ResourceLocation id) {
        DYNAMIC.add(id);
    }

    public static void setIndexedVariants(List<ResourceLocation> list) {
        variants = List.copyOf(list);
        indexed = true;
    }

    // False until the first reload has set the index.
    public static boolean isIndexed() {
        return indexed;
    }

    public static List<ResourceLocation> getVariants() {
        return variants;
    }
}
