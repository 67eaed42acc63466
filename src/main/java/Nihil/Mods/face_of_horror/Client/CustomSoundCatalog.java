/*
 * Builds the list of sounds the client can choose from: a fixed set of bundled default sounds plus
 * any .ogg files a player places in per-pool folders under the game directory. discoverCustom
 * first creates the folder scaffold and readme. It then walks each pool folder in a stable
 * lowercase order and turns each file into an Entry keyed by a sanitized resource location. Saved
 * on/off choices come from the loaded client config, or from the config file on disk when that is
 * unavailable or empty, and enabledEntries filters every entry by them, treating missing keys as
 * enabled. The pool and voice-event helpers then split an already-filtered list for playback.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CustomSoundCatalog {
    private static final Logger LOG = LogManager.getLogger("FaceOfHorror/CustomSoundCatalog");
    private static final String MOD_ID = "face_of_horror";
    private static final String CLIENT_CONFIG_FILE = MOD_ID + "-client.toml";
    /**
     * Nested path of the sound table inside the client toml, used only when the file is read
     * directly.
     */
    private static final List<String> ENABLED_SOUNDS_PATH = List.of("sound_selection", "enabledSounds");
    /**
     * These two lines are stripped from README to rebuild older generated readme texts, so each
     * must match its line in README exactly, newline included.
     */
    private static final String JUMPSCARE_README_LINE =
            "- jumpscare: can play when any Face jumpscare is triggered\n";
    private static final String GIGGLE_README_LINE =
            "- giggle: can play during the mocking disappearance animation\n";
    private static final String README = """
            Face of Horror custom sounds
            ==========================

            Add .ogg files to any sound folder, preferably single channel (Mono):
            - jumpscare: can play when any Face jumpscare is triggered
            - ambience: can play as a periodic ambient sound
            - face_sounds: can play from a spawned face
            - giggle: can play during the mocking disappearance animation
            - death: can play when a face dies or with a jumpscare screamer type.

            Open the Face of Horror client config to enable or disable individual files.
            Newly discovered files are enabled by default. Press F3+T after adding,
            changing, or removing files while Minecraft is running.

            Subfolders are supported. Other audio formats are ignored.
            """;

    private CustomSoundCatalog() {
    }

    /**
     * eventName is both the folder name under rootFolder and a segment of each custom sound id,
     * while displayName goes into custom entries' display names.
     */
    public enum Pool {
        JUMPSCARE("jumpscare", "Jumpscare"),
        AMBIENCE("ambience", "Ambience"),
        FACE_SOUNDS("face_sounds", "Face sounds"),
        GIGGLE("giggle", "Giggle"),
        DEATH("death", "Death");

        private final String eventName;
        private final String displayName;

        Pool(String eventName, String displayName) {
            this.eventName = eventName;
            this.displayName = displayName;
        }

        public String eventName() {
            return eventName;
        }

        public String displayName() {
            return displayName;
        }
    }

    /**
     * filePrefix and defaultCount generate the default sound names, e.g. look-at-me-01 to
     * look-at-me-08. customPool names the pool whose custom files can stand in for this event, and
     * null means the event has only defaults.
     */
    public enum VoiceEvent {
        LOOK_AT_ME("look_at_me", "Look at me", "look-at-me", 8, null),
        I_CAN_SEE_YOU("i_can_see_you", "I can see you", "i-can-see-you", 9, null),
        GIGGLE("giggle", "Giggle", "giggle", 6, Pool.GIGGLE);

        private final String eventName;
        private final String displayName;
        private final String filePrefix;
        private final int defaultCount;
        private final Pool customPool;

        VoiceEvent(String eventName, String displayName, String filePrefix, int defaultCount, Pool customPool) {
            this.eventName = eventName;
            this.displayName = displayName;
            this.filePrefix = filePrefix;
            this.defaultCount = defaultCount;
            this.customPool = customPool;
        }

        public String eventName() {
            return eventName;
        }

        public String displayName() {
            return displayName;
        }
    }

    /**
     * Default entries have null fileResource and file, custom false and usually a voiceEvent;
     * custom entries always have a file and a null voiceEvent. configKey is the soundId string, so
     * it must match the flattened keys that getSavedEnabledMap produces.
     */
    public record Entry(Pool pool, ResourceLocation soundId, ResourceLocation fileResource, Path file,
                        String displayName, boolean custom, VoiceEvent voiceEvent) {
        public String configKey() {
            return soundId.toString();
        }

        /**
         * Moves the sound path under preview/, e.g. custom/giggle/laugh becomes
         * face_of_horror:preview/custom/giggle/laugh.
         */
        public ResourceLocation previewEventId() {
            return ResourceLocation.fromNamespaceAndPath(MOD_ID, "preview/" + soundId.getPath());
        }
    }

    public static Path rootFolder() {
        return FMLPaths.GAMEDIR.get().resolve("face-of-horror").resolve("custom_sounds");
    }

    /**
     * Failures are logged rather than thrown, so discovery still runs and discoverPool simply
     * skips any folder that could not be made.
     */
    public static void createFolderScaffold() {
        Path root = rootFolder();
        try {
            Files.createDirectories(root);
            for (Pool pool : Pool.values()) {
                Files.createDirectories(root.resolve(pool.eventName()));
            }
            createOrUpdateReadme(root.resolve("README.txt"));
        } catch (IOException exception) {
            LOG.error("Failed to create custom sound folders at {}", root, exception);
        }
    }

    private static void createOrUpdateReadme(Path readme) throws IOException {
        try {
            // CREATE_NEW throws FileAlreadyExistsException when a readme exists, which routes to
            // the comparison below instead of overwriting.
            Files.writeString(readme, README, StandardOpenOption.CREATE_NEW);
        } catch (FileAlreadyExistsException exception) {
            // Only replace a readme that matches an older generated version, so user edits are kept.
            String existingReadme = Files.readString(readme).replace("\r\n", "\n");
            // The previous generated text lacked the jumpscare line; the original lacked both the
            // jumpscare and giggle lines.
            String previousGeneratedReadme = README.replace(JUMPSCARE_README_LINE, "");
            String originalGeneratedReadme = previousGeneratedReadme.replace(GIGGLE_README_LINE, "");
            if (existingReadme.equals(previousGeneratedReadme) || existingReadme.equals(originalGeneratedReadme)) {
                // Any other content is left untouched.
                Files.writeString(readme, README, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            }
        }
    }

    /**
     * Each call recreates the scaffold and walks the disk again. The LinkedHashMap keeps pool
     * order, then sorted file order, and rejects entries whose file resource is already taken.
     */
    public static List<Entry> discoverCustom() {
        createFolderScaffold();
        Map<ResourceLocation, Entry> discovered = new LinkedHashMap<>();
        for (Pool pool : Pool.values()) {
            discoverPool(pool, discovered);
        }
        return List.copyOf(discovered.values());
    }

    /**
     * Defaults come first, then custom files.
     */
    public static List<Entry> allEntries() {
        List<Entry> entries = new ArrayList<>();
        entries.addAll(defaultEntries());
        entries.addAll(discoverCustom());
        return List.copyOf(entries);
    }

    /**
     * Produces 40 entries: 5 jumpscare, 8 ambience, 8 + 9 + 6 voice lines and 4 death.
     */
    public static List<Entry> defaultEntries() {
        List<Entry> entries = new ArrayList<>();

        for (int i = 1; i <= 5; i++) {
            String name = numbered("jumpscare", i);
            entries.add(defaultEntry(Pool.JUMPSCARE, name, "Default/Jumpscare/" + name + ".ogg", null));
        }
        for (int i = 1; i <= 8; i++) {
            String name = numbered("ambience", i);
            entries.add(defaultEntry(Pool.AMBIENCE, name, "Default/Ambience/" + name + ".ogg", null));
        }
        // Every voice default lands in FACE_SOUNDS and is tagged with its event; LOOK_AT_ME with i
        // = 3 gives look-at-me-03, shown as Default/Face sounds/Look at me/look-at-me-03.ogg.
        for (VoiceEvent voiceEvent : VoiceEvent.values()) {
            for (int i = 1; i <= voiceEvent.defaultCount; i++) {
                String name = numbered(voiceEvent.filePrefix, i);
                entries.add(defaultEntry(
                        Pool.FACE_SOUNDS,
                        name,
                        "Default/Face sounds/" + voiceEvent.displayName + "/" + name + ".ogg",
                        voiceEvent
                ));
            }
        }
        for (int i = 1; i <= 4; i++) {
            String name = numbered("death", i);
            entries.add(defaultEntry(Pool.DEATH, name, "Default/Death/" + name + ".ogg", null));
        }
        return List.copyOf(entries);
    }

    public static Map<String, Boolean> getSavedEnabledMap() {
        Map<String, Boolean> enabledMap = new LinkedHashMap<>();
        UnmodifiableConfig savedConfig;
        // get throws IllegalStateException while the config is not loaded yet, so the file on disk
        // is read instead.
        try {
            savedConfig = JumpscareConfig.ClientConfig.ENTRIES.enabledSounds.get();
        } catch (IllegalStateException exception) {
            collectEnabledValuesFromConfigFile(enabledMap);
            return enabledMap;
        }
        collectEnabledValues("", savedConfig, enabledMap);
        // An empty map from the loaded config also falls back to the file.
        if (enabledMap.isEmpty()) {
            collectEnabledValuesFromConfigFile(enabledMap);
        }
        return enabledMap;
    }

    private static void collectEnabledValuesFromConfigFile(Map<String, Boolean> enabledMap) {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CLIENT_CONFIG_FILE);
        // No file leaves the map empty, which callers treat as everything enabled.
        if (!Files.isRegularFile(configPath)) {
            return;
        }
        try (CommentedFileConfig fileConfig = CommentedFileConfig.builder(configPath).build()) {
            fileConfig.load();
            Object savedSounds = fileConfig.get(ENABLED_SOUNDS_PATH);
            if (savedSounds instanceof UnmodifiableConfig savedConfig) {
                collectEnabledValues("", savedConfig, enabledMap);
            }
        } catch (Exception exception) {
            LOG.warn("Could not read saved sound selection from {}", configPath, exception);
        }
    }

    /**
     * Flattens nested tables into dotted keys, e.g. a table a holding b = true yields "a.b" to
     * true. Values that are neither booleans nor tables are ignored.
     */
    private static void collectEnabledValues(String prefix, UnmodifiableConfig config, Map<String, Boolean> enabledMap) {
        config.valueMap().forEach((key, value) -> {
            String fullKey = prefix.isEmpty() ? key : prefix + "." + key;
            if (value instanceof Boolean enabled) {
                enabledMap.put(fullKey, enabled);
            } else if (value instanceof UnmodifiableConfig nestedConfig) {
                collectEnabledValues(fullKey, nestedConfig, enabledMap);
            }
        });
    }

    public static List<Entry> enabledEntries() {
        Map<String, Boolean> enabledMap = getSavedEnabledMap();
        return allEntries().stream()
                .filter(entry -> enabledMap.getOrDefault(entry.configKey(), true))
                .toList();
    }

    /**
     * True as soon as any bundled sound is explicitly set to false.
     */
    public static boolean hasDefaultSelectionChanged(Map<String, Boolean> enabledMap) {
        return defaultEntries().stream()
                .anyMatch(entry -> !enabledMap.getOrDefault(entry.configKey(), true));
    }

    /**
     * True if any custom file on disk is enabled or not yet listed; this reads the disk through
     * discoverCustom.
     */
    public static boolean hasCustomSelection(Map<String, Boolean> enabledMap) {
        return discoverCustom().stream()
                .anyMatch(entry -> enabledMap.getOrDefault(entry.configKey(), true));
    }

    /**
     * Filters only by pool, so callers are expected to pass a list already filtered by
     * enabledEntries.
     */
    public static List<Entry> enabledEntriesFor(Pool pool, List<Entry> entries) {
        return entries.stream().filter(entry -> entry.pool() == pool).toList();
    }

    public static List<Entry> enabledDefaultVoiceEntries(VoiceEvent voiceEvent, List<Entry> entries) {
        return entries.stream()
                .filter(entry -> !entry.custom())
                .filter(entry -> entry.voiceEvent() == voiceEvent)
                .toList();
    }

    /**
     * Custom entries never carry a voiceEvent, so they are matched by pool instead. GIGGLE draws
     * on the giggle pool, while events with no customPool get an empty list.
     */
    public static List<Entry> enabledCustomVoiceEntries(VoiceEvent voiceEvent, List<Entry> entries) {
        if (voiceEvent.customPool == null) {
            return List.of();
        }
        return entries.stream()
                .filter(Entry::custom)
                .filter(entry -> entry.pool() == voiceEvent.customPool)
                .toList();
    }

    /**
     * Keeps events, in declaration order, that have at least one default or custom entry in the
     * given list.
     */
    public static List<VoiceEvent> enabledVoiceEvents(List<Entry> entries) {
        return Arrays.stream(VoiceEvent.values())
                .filter(voiceEvent -> !enabledDefaultVoiceEntries(voiceEvent, entries).isEmpty()
                        || !enabledCustomVoiceEntries(voiceEvent, entries).isEmpty())
                .toList();
    }

    private static void discoverPool(Pool pool, Map<ResourceLocation, Entry> discovered) {
        Path poolRoot = rootFolder().resolve(pool.eventName());
        if (!Files.isDirectory(poolRoot)) {
            return;
        }

        List<Path> files = new ArrayList<>();
        // Files.walk descends into subfolders. An IOException discards the whole pool, because the
        // return comes before any entry is added.
        try (Stream<Path> paths = Files.walk(poolRoot)) {
            paths.filter(Files::isRegularFile)
                    .filter(CustomSoundCatalog::hasOggExtension)
                    .forEach(files::add);
        } catch (IOException exception) {
            LOG.error("Failed to discover custom sounds in {}", poolRoot, exception);
            return;
        }

        // Sorting on the lowercase path gives a stable order, and the earlier file wins when two
        // names collide.
        files.sort(Comparator.comparing(path -> path.toString().toLowerCase(Locale.ROOT)));
        for (Path file : files) {
            addEntry(poolRoot, pool, file, discovered);
        }
    }

    private static void addEntry(Path poolRoot, Pool pool, Path file, Map<ResourceLocation, Entry> discovered) {
        // Backslashes become '/' so subfolder paths yield the same ids on every platform.
        String relativePath = poolRoot.relativize(file).toString().replace('\\', '/');
        // hasOggExtension matched case-insensitively, so a suffix such as .OGG is also four
        // characters and is stripped the same way.
        String withoutExtension = relativePath.substring(0, relativePath.length() - ".ogg".length());
        String sanitizedName = sanitizePath(withoutExtension);
        // Catches files named just .ogg, whose remaining name is empty.
        if (sanitizedName.isBlank()) {
            LOG.warn("Ignoring custom sound with an unusable file name: {}", file);
            return;
        }

        // For the jumpscare pool and "Sub Dir/Scream!" this gives
        // face_of_horror:custom/jumpscare/sub_dir/scream_ and
        // face_of_horror:sounds/custom/jumpscare/sub_dir/scream_.ogg.
        ResourceLocation soundId = ResourceLocation.fromNamespaceAndPath(MOD_ID,
                "custom/" + pool.eventName() + "/" + sanitizedName);
        ResourceLocation fileResource = ResourceLocation.fromNamespaceAndPath(MOD_ID,
                "sounds/" + soundId.getPath() + ".ogg");
        Entry entry = new Entry(pool, soundId, fileResource, file,
                "Custom/" + pool.displayName() + "/" + relativePath, true, null);
        // Files such as A.ogg and a.ogg sanitize to the same resource; only the first in sorted
        // order is kept.
        Entry existing = discovered.putIfAbsent(fileResource, entry);
        if (existing != null) {
            LOG.warn("Ignoring custom sound {} because its sanitized name conflicts with {}", file, existing.file());
        }
    }

    private static boolean hasOggExtension(Path path) {
        return path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".ogg");
    }

    private static String sanitizePath(String path) {
        // Lowercases, then replaces each character outside a-z, 0-9, '/', '.', '_' and '-' with
        // one underscore each.
        return path.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }

    private static Entry defaultEntry(Pool pool, String soundName, String displayName, VoiceEvent voiceEvent) {
        // Bundled sounds use the bare name in the mod namespace and carry no file path or file
        // resource.
        ResourceLocation soundId = ResourceLocation.fromNamespaceAndPath(MOD_ID, soundName);
        return new Entry(pool, soundId, null, null, displayName, false, voiceEvent);
    }

    private static String numbered(String prefix, int index) {
        // Zero-pads to at least two digits: ("death", 4) gives death-04.
        return prefix + "-" + String.format(Locale.ROOT, "%02d", index);
    }
}
