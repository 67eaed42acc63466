/*
 * Manages jumpscare face textures on the client. It prepares a custom faces folder with a README
 * and moves PNGs there from an older "faces" folder. On every resource reload, the listener's
 * prepare step gathers PNG locations from resource packs and PNG files from the custom folder. The
 * apply step loads those files as dynamic textures, registers them, and passes every usable
 * location to JumpscareTextures, then invalidates JumpscareTexturePicker. The two steps share data
 * only through the PrepareResult record.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JumpscareClientReload {
    private static final Logger LOG = LogManager.getLogger("FaceOfHorror/ReloadListener");
    /**
     * Resource-pack folder scanned for face textures, in every namespace.
     */
    private static final String RP_BASE_DIR = "textures/entity/jumpscare";
    private static final String EXTERNAL_NS = "face_of_horror";
    /**
     * External textures are registered as face_of_horror:external/ followed by the sanitized file
     * name.
     */
    private static final String EXTERNAL_PATH_PREFIX = "external/";
    /**
     * Written once into the custom folder. An existing README is left as it is.
     */
    private static final String CUSTOM_FACES_README =
            "Face of Horror custom face textures\n" +
            "=================================\n\n" +
            "Add custom jumpscare face textures to this folder.\n\n" +
            "Requirements:\n" +
            "- Use .png files only. **IMPORTANT**\n" +
            "- Put the files directly in this folder.\n" +
            "- Use square images when possible (not exclusive), for example 256x256 or 512x512.\n" +
            "- Transparent PNGs are recommended.\n" +
            "- File names can use letters, numbers, spaces, dots, underscores, and dashes.\n\n" +
            "After adding, changing, or removing textures while Minecraft is running:\n" +
            "- Press F3+T to reload resources, or\n" +
            "- Open the Face of Horror client config and save it.\n\n" +
            "Newly discovered textures are enabled by default in the Textures config section.\n";

    private JumpscareClientReload() {
    }

    public static Path customFacesFolder() {
        return FMLPaths.GAMEDIR.get().resolve("face-of-horror").resolve("custom_faces");
    }

    private static Path legacyFacesFolder() {
        return FMLPaths.GAMEDIR.get().resolve("faces");
    }

    /**
     * Safe to call repeatedly: an existing folder is kept, migration finds nothing once the legacy
     * folder is gone, and the README is never overwritten. If the folder cannot be created,
     * migration is skipped and only an error is logged.
     */
    public static void createCustomFacesScaffold() {
        Path folder = customFacesFolder();
        try {
            Files.createDirectories(folder);
            migrateLegacyFacesFolder(folder);
            try {
                // CREATE_NEW throws FileAlreadyExistsException when the README exists, and that
                // exception is deliberately ignored.
                Files.writeString(folder.resolve("README.txt"), CUSTOM_FACES_README, StandardOpenOption.CREATE_NEW);
            } catch (FileAlreadyExistsException ignored) {
            }
        } catch (IOException exception) {
            LOG.error("Failed to create custom face texture folder at {}", folder, exception);
        }
    }

    /**
     * Moves top-level PNG files from the legacy folder into the target without overwriting
     * anything, then removes the legacy folder if it ends up empty.
     */
    private static void migrateLegacyFacesFolder(final Path targetFolder) {
        File legacyFolder = legacyFacesFolder().toFile();
        if (!legacyFolder.isDirectory()) {
            return;
        }

        // The match is case-insensitive, so ".PNG" also moves. listFiles returns null if the
        // folder cannot be read.
        File[] files = legacyFolder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
        if (files == null || files.length == 0) {
            return;
        }

        int moved = 0;
        int skipped = 0;
        for (File file : files) {
            // Skips a directory whose name happens to end in .png.
            if (!file.isFile()) {
                continue;
            }

            Path target = targetFolder.resolve(file.getName());
            try {
                // Without REPLACE_EXISTING, the move fails when the target exists. The legacy file
                // then stays where it is and counts as skipped.
                Files.move(file.toPath(), target);
                moved++;
            } catch (FileAlreadyExistsException exception) {
                skipped++;
                LOG.warn("Skipped legacy custom face texture {} because {} already exists.", file, target);
            } catch (IOException exception) {
                skipped++;
                LOG.error("Failed to migrate legacy custom face texture {} to {}", file, target, exception);
            }
        }

        LOG.info("Migrated {} legacy custom face texture(s) from {} to {}. Skipped {}.", moved, legacyFolder, targetFolder, skipped);

        // Skipped or non-PNG files keep the legacy folder, so it is removed only once nothing is
        // left in it.
        File[] remaining = legacyFolder.listFiles();
        if (remaining != null && remaining.length == 0 && !legacyFolder.delete()) {
            LOG.warn("Legacy custom face texture folder {} is empty but could not be removed.", legacyFolder);
        }
    }

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(final RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new SimplePreparableReloadListener<PrepareResult>() {
            @Override
            protected PrepareResult prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
                LOG.info("Starting texture discovery (Worker Thread)...");
                Set<ResourceLocation> internal = new HashSet<>();
                List<ExternalTextureData> external = new ArrayList<>();

                try {
                    // Keys are full locations in any namespace under the base folder that end in
                    // ".png". If the scan fails, discovery continues with whatever was collected.
                    internal.addAll(resourceManager.listResources(RP_BASE_DIR, rl -> rl.getPath().endsWith(".png")).keySet());
                } catch (Exception e) {
                    LOG.error("Failed to scan resource packs for textures.", e);
                }
                LOG.info("Discovered {} textures from resource packs.", internal.size());

                // Called on every reload so the folder exists and legacy files are migrated before
                // the scan below.
                createCustomFacesScaffold();

                File facesFolder = customFacesFolder().toFile();
                if (facesFolder.exists() && facesFolder.isDirectory()) {
                    File[] files = facesFolder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
                    if (files != null) {
                        for (File f : files) {
                            // The location comes from the sanitized name, while the File keeps the
                            // real name used for reading.
                            String sanitized = JumpscareTextures.sanitizeName(f.getName());
                            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath(EXTERNAL_NS, EXTERNAL_PATH_PREFIX + sanitized);
                            external.add(new ExternalTextureData(rl, f));
                        }
                    }
                    // Counts candidate files before decoding, so files that later fail to load are
                    // included in this number.
                    LOG.info("Discovered {} potential external textures.", files == null ? 0 : files.length);
                }
                return new PrepareResult(internal, external);
            }

            @Override
            protected void apply(PrepareResult result, ResourceManager resourceManager, ProfilerFiller profiler) {
                LOG.info("Applying discovered textures (Render Thread)...");
                // Existing state is cleared through JumpscareTextures before any new texture is
                // registered.
                JumpscareTextures.invalidateAndClear();

                Set<ResourceLocation> available = new HashSet<>(result.internalTextures());

                for (ExternalTextureData data : result.externalTextures()) {
                    // try-with-resources closes each file. A file that fails to read or decode is
                    // logged and left out of the available set.
                    try (FileInputStream fis = new FileInputStream(data.file())) {
                        NativeImage image = NativeImage.read(fis);
                        DynamicTexture dyn = new DynamicTexture(image);
                        Minecraft.getInstance().getTextureManager().register(data.resourceLocation(), dyn);
                        JumpscareTextures.addDynamicTexture(dyn, data.resourceLocation());
                        available.add(data.resourceLocation());
                    } catch (IOException e) {
                        LOG.error("Failed to load external texture: {}", data.file().getPath(), e);
                    }
                }

                // The set removes duplicate locations. It has no defined order, so the indexed
                // order can change from one reload to the next.
                JumpscareTextures.setIndexedVariants(new ArrayList<>(available));
                LOG.info("Total of {} textures are now indexed and available.", available.size());

                // Runs last, after the new index is in place.
                JumpscareTexturePicker.invalidate();
                LOG.info("Client config state cache has been synchronized with the loaded config file.");
            }
        });
    }

    /**
     * One external PNG file paired with the location it will be registered under.
     */
    private record ExternalTextureData(ResourceLocation resourceLocation, File file) {}
    /**
     * Carries the discovery results from the prepare step to the apply step.
     */
    private record PrepareResult(Set<ResourceLocation> internalTextures, List<ExternalTextureData> externalTextures) {}
}
