package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/**
 * Chooses the face texture of an entity, corner block or particle among the indexed textures
 * that the client config leaves enabled.
 */
public final class JumpscareTexturePicker {
    public static final ResourceLocation DEFAULT_FACE =
            ResourceLocation.fromNamespaceAndPath("face_of_horror", "textures/entity/jumpscare/face_default.png");

    // Sorted enabled textures; null until the next use after an invalidate.
    private static volatile List<ResourceLocation> enabled;

    private JumpscareTexturePicker() {
    }

    /**
     * The UUID's hash picks from the sorted enabled list, so the same UUID gets the same texture
     * for as long as the selection stays the same.
     */
    public static ResourceLocation forEntity(UUID id) {
        List<ResourceLocation> list = enabledTextures();
        return list.isEmpty() ? DEFAULT_FACE : list.get(Math.floorMod(id.hashCode(), list.size()));
    }

    // Called after a new index or a saved selection.
    public static void invalidate() {
        enabled = null;
    }

    private static List<ResourceLocation> enabledTextures() {
        List<ResourceLocation> list = enabled;
        if (list != null) {
            return list;
        }
        // Keys as the config screen writes them; a missing key counts as on.
        Map<String, Boolean> flags = new HashMap<>();
        boolean loaded = true;
        try {
            JumpscareConfig.ClientConfig.ENTRIES.enabledTextures.get().valueMap().forEach((key, value) -> {
                if (value instanceof Boolean on) {
                    flags.put(key, on);
                } else if (value instanceof UnmodifiableConfig nested && nested.get("png") instanceof Boolean on) {
                    // Old layout: "x.png" was split into "x" with a nested "png" entry.
                    flags.put(key + ".png", on);
                }
            });
        } catch (IllegalStateException notLoadedYet) {
            // Everything counts as on, and nothing is cached until the config is loaded.
            loaded = false;
        }
        list = JumpscareTextures.getVariants().stream()
                .filter(rl -> flags.getOrDefault(rl.toString(), true))
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .toList();
        if (loaded) {
            enabled = list;
        }
        return list;
    }
}
