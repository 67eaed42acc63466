/*
 * Tests that PNGs in the custom_faces folder become texture variants beside the mod's default
 * face. It also tests that a PNG in the old faces folder is moved over, and that
 * JumpscareTexturePicker honours the enabledTextures client setting. png writes a blank 2×2 ARGB
 * image. off disables textures and invalidates the picker. The finally block deletes the files,
 * restores the saved setting and reloads, so later tests see only the default face.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;

class FaceTexturesTest {
    static final ModConfigSpec.ConfigValue<UnmodifiableConfig> ON = JumpscareConfig.ClientConfig.ENTRIES.enabledTextures;

    static ResourceLocation id(String p) {
        return ResourceLocation.fromNamespaceAndPath(face_of_horror.MODID, p);
    }

    static void png(Path p) throws Exception {
        Files.createDirectories(p.getParent());
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", p.toFile());
    }

    // Switches textures off as the config screen saves them: one-element paths, then the picker is invalidated.
    static void off(ResourceLocation... ids) {
        Config c = Config.inMemory();
        // Without one-element paths, the dot in a name such as external/my_face.png would be split
        // into nested sections.
        for (ResourceLocation r : ids) c.set(List.of(r.toString()), false);
        ON.set(c);
        JumpscareTexturePicker.invalidate();
    }

    // custom_faces PNGs (and one moved from the old faces folder) are indexed beside the mod's face; a broken PNG is left out; the picker follows the client config.
    @Test
    void customFacesAreIndexedAndPickedByTheClientConfig() throws Exception {
        Path dir = TestGame.GAME_DIR.resolve("face-of-horror/custom_faces"), old = TestGame.GAME_DIR.resolve("faces");
        // The expected id for "My Face.PNG" is external/my_face.png, lower-cased with the space
        // turned into an underscore.
        Path mine = dir.resolve("My Face.PNG"), broken = dir.resolve("broken.png"), moved = dir.resolve("old.png");
        UnmodifiableConfig saved = ON.get();
        png(mine);
        png(old.resolve("old.png"));
        // A text file with a .png name must stay out of the variants and out of the texture
        // manager.
        Files.writeString(broken, "not a png");
        // Deleted so that the reload's recreation of README.txt can be asserted.
        Files.deleteIfExists(dir.resolve("README.txt"));
        try {
            TestGame.MC.reloadResourcePacks();
            // The reload moved old.png into custom_faces, removed the old folder and wrote
            // README.txt.
            assertTrue(Files.exists(moved) && !Files.exists(old) && Files.exists(dir.resolve("README.txt")));
            ResourceLocation def = id("textures/entity/jumpscare/face_default.png"), m = id("external/my_face.png"), o = id("external/old.png");
            assertEquals(Set.of(def, m, o), Set.copyOf(JumpscareTextures.getVariants()));
            assertNotNull(TestGame.MC.getTextureManager().getTexture(m));
            assertNull(TestGame.MC.getTextureManager().getTexture(id("external/broken.png")));
            off(m);
            Set<ResourceLocation> got = new HashSet<>();
            for (int i = 0; i < 64; i++) {
                UUID u = UUID.randomUUID();
                got.add(JumpscareTexturePicker.forEntity(u));
                // A new UUID object with the same bits gets the same texture, so the pick depends
                // only on the UUID value.
                assertEquals(JumpscareTexturePicker.forEntity(u), JumpscareTexturePicker.forEntity(new UUID(u.getMostSignificantBits(), u.getLeastSignificantBits())));
            }
            // With my_face off, only the default and old.png come out, and both appear across the
            // 64 draws.
            assertEquals(Set.of(def, o), got);
            off(def, m, o);
            // With every variant off, the picker falls back to DEFAULT_FACE.
            assertEquals(JumpscareTexturePicker.DEFAULT_FACE, JumpscareTexturePicker.forEntity(UUID.randomUUID()));
        } finally {
            for (Path p : List.of(mine, broken, moved)) Files.deleteIfExists(p);
            Files.deleteIfExists(old.resolve("old.png"));
            // Files.deleteIfExists only removes an empty directory, so the folder's file goes
            // first. If the move succeeded, both are already gone.
            Files.deleteIfExists(old);
            ON.set(saved);
            TestGame.MC.reloadResourcePacks();
        }
        // After the cleanup reload, the deleted face's texture is no longer registered.
        assertNull(TestGame.MC.getTextureManager().getTexture(id("external/my_face.png")));
    }
}
