/*
 * Adds a client-only resource pack that is built in memory and placed at the top of the pack
 * stack. It serves a pack.mcmeta, a generated sounds.json, and the custom sound files from the
 * catalog. The pack finder creates a Pack whose supplier builds a new Resources on every open.
 * Resources takes a snapshot of the catalog in its constructor, so catalog changes show up only
 * when the pack is opened again. The sounds.json always overrides the preview events. It overrides
 * voice and pool events only once the saved selection differs from the default or includes custom
 * sounds.
 */
package Nihil.Mods.face_of_horror.Client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@EventBusSubscriber(modid = CustomSoundPack.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CustomSoundPack {
    /**
     * Package-private and a compile-time constant, so the subscriber annotation above can use it.
     */
    static final String MOD_ID = "face_of_horror";
    private static final String PACK_ID = "face_of_horror_custom_sounds";
    /**
     * The location that getResource answers with the generated sounds.json instead of looking it
     * up in the file map.
     */
    private static final ResourceLocation SOUNDS_JSON = ResourceLocation.fromNamespaceAndPath(MOD_ID, "sounds.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * getRootResource serves these bytes as the pack's pack.mcmeta.
     */
    private static final byte[] PACK_METADATA = "{\n  \"pack\": {\n    \"description\": \"Face of Horror custom sounds\",\n    \"pack_format\": 34\n  }\n}\n"
            .getBytes(StandardCharsets.UTF_8);

    private CustomSoundPack() {
    }

    @SubscribeEvent
    public static void onAddPackFinders(final AddPackFindersEvent event) {
        // The event fires for both pack types, and this pack only joins the client resources
        // repository.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }

        // Runs each time client pack finders are collected, before the repository source is
        // registered.
        CustomSoundCatalog.createFolderScaffold();
        // Each repository scan calls this lambda and builds a fresh Pack.
        event.addRepositorySource(consumer -> {
            PackLocationInfo location = new PackLocationInfo(
                    PACK_ID,
                    Component.literal("Face of Horror custom sounds"),
                    PackSource.BUILT_IN,
                    Optional.empty());
            // Both open methods ignore the metadata argument and return a new Resources, which
            // snapshots the catalog at that moment.
            Pack pack = Pack.readMetaAndCreate(
                    location,
                    new Pack.ResourcesSupplier() {
                        @Override
                        public PackResources openPrimary(final PackLocationInfo locationInfo) {
                            return new Resources(locationInfo);
                        }

                        @Override
                        public PackResources openFull(final PackLocationInfo locationInfo, final Pack.Metadata metadata) {
                            return new Resources(locationInfo);
                        }
                    },
                    PackType.CLIENT_RESOURCES,
                    new PackSelectionConfig(true, Pack.Position.TOP, true));
            // A null result is dropped, so a pack whose metadata could not be read is never
            // offered.
            if (pack != null) {
                consumer.accept(pack);
            }
        });
    }

    /**
     * An immutable view of one catalog snapshot. All answers come from the map and byte array
     * filled in the constructor.
     */
    private static final class Resources extends AbstractPackResources {
        /**
         * Holds only the custom entries, keyed by the resource location of their file. Insertion
         * order keeps listResources in catalog order.
         */
        private final Map<ResourceLocation, CustomSoundCatalog.Entry> soundsByResource = new LinkedHashMap<>();
        private final byte[] soundsJson;

        private Resources(final PackLocationInfo location) {
            super(location);
            Map<String, Boolean> enabledMap = CustomSoundCatalog.getSavedEnabledMap();
            List<CustomSoundCatalog.Entry> allSounds = CustomSoundCatalog.allEntries();
            List<CustomSoundCatalog.Entry> enabledSounds = CustomSoundCatalog.enabledEntries();
            allSounds.stream().filter(CustomSoundCatalog.Entry::custom)
                    .forEach(sound -> soundsByResource.put(sound.fileResource(), sound));
            // The JSON is serialized once here and the same bytes are reused for every read of
            // sounds.json.
            this.soundsJson = createSoundsJson(allSounds, enabledSounds, enabledMap);
        }

        /**
         * Builds the sounds.json for this mod's namespace. Object keys are event paths without the
         * namespace, because the file already sits under the mod's namespace.
         */
        private static byte[] createSoundsJson(
                final List<CustomSoundCatalog.Entry> allSounds,
                final List<CustomSoundCatalog.Entry> sounds,
                final Map<String, Boolean> enabledMap) {
            JsonObject root = new JsonObject();
            // Every entry gets a preview event with exactly one sound, whatever the selection.
            allSounds.forEach(sound -> root.add(sound.previewEventId().getPath(), previewRegistration(sound)));

            // With the default selection untouched, only the preview events are overridden
            if (!CustomSoundCatalog.hasDefaultSelectionChanged(enabledMap) && !CustomSoundCatalog.hasCustomSelection(enabledMap)) {
                return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            }

            // Each voice event gets two registrations: the event itself with the enabled default
            // and custom sounds, and a default-ambience event with only its enabled defaults.
            for (CustomSoundCatalog.VoiceEvent voiceEvent : CustomSoundCatalog.VoiceEvent.values()) {
                List<CustomSoundCatalog.Entry> defaultVoiceSounds = CustomSoundCatalog.enabledDefaultVoiceEntries(voiceEvent, sounds);
                JsonArray soundIds = new JsonArray();
                defaultVoiceSounds.forEach(sound -> soundIds.add(sound.soundId().toString()));
                CustomSoundCatalog.enabledCustomVoiceEntries(voiceEvent, sounds).forEach(sound -> soundIds.add(sound.soundId().toString()));
                // For example, two enabled defaults and one enabled custom sound give three ids
                // here and two in the default-ambience event below.
                root.add(voiceEvent.eventName(), replacementRegistration(soundIds));

                JsonArray defaultAmbienceSoundIds = new JsonArray();
                defaultVoiceSounds.forEach(sound -> defaultAmbienceSoundIds.add(sound.soundId().toString()));
                // Registered for every voice event, even one with no enabled defaults, in which
                // case the sound list is empty.
                root.add(defaultAmbienceEventName(voiceEvent), replacementRegistration(defaultAmbienceSoundIds));
            }

            // The face pool lists the enabled voice events as nested "event" references, followed
            // by the enabled custom face sounds by id. Non-custom face entries are not added
            // directly here.
            JsonArray faceSounds = new JsonArray();
            CustomSoundCatalog.enabledVoiceEvents(sounds).forEach(voiceEvent -> {
                JsonObject eventReference = new JsonObject();
                eventReference.addProperty("name", MOD_ID + ":" + voiceEvent.eventName());
                eventReference.addProperty("type", "event");
                faceSounds.add(eventReference);
            });
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.FACE_SOUNDS, sounds).stream()
                    .filter(CustomSoundCatalog.Entry::custom)
                    .forEach(sound -> faceSounds.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.FACE_SOUNDS.eventName(), replacementRegistration(faceSounds));

            // Ambience is built in three steps: the non-custom ambience entries, then references
            // to the default-ambience events, then the custom ambience entries.
            JsonArray ambience = new JsonArray();
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.AMBIENCE, sounds).stream()
                    .filter(sound -> !sound.custom())
                    .forEach(sound -> ambience.add(sound.soundId().toString()));
            for (CustomSoundCatalog.VoiceEvent voiceEvent : CustomSoundCatalog.VoiceEvent.values()) {
                // A reference is added only when that voice event has at least one enabled
                // default, so an empty default-ambience event is never pulled into the pool.
                if (!CustomSoundCatalog.enabledDefaultVoiceEntries(voiceEvent, sounds).isEmpty()) {
                    JsonObject eventReference = new JsonObject();
                    eventReference.addProperty("name", MOD_ID + ":" + defaultAmbienceEventName(voiceEvent));
                    eventReference.addProperty("type", "event");
                    ambience.add(eventReference);
                }
            }
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.AMBIENCE, sounds).stream()
                    .filter(CustomSoundCatalog.Entry::custom)
                    .forEach(sound -> ambience.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.AMBIENCE.eventName(), replacementRegistration(ambience));

            // Jumpscare and death take every enabled entry of their pool, custom or not.
            JsonArray jumpscare = new JsonArray();
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.JUMPSCARE, sounds)
                    .forEach(sound -> jumpscare.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.JUMPSCARE.eventName(), replacementRegistration(jumpscare));

            JsonArray death = new JsonArray();
            CustomSoundCatalog.enabledEntriesFor(CustomSoundCatalog.Pool.DEATH, sounds)
                    .forEach(sound -> death.add(sound.soundId().toString()));
            root.add(CustomSoundCatalog.Pool.DEATH.eventName(), replacementRegistration(death));
            return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
        }

        /**
         * For example, a voice event named "a" gives "default_ambience_a".
         */
        private static String defaultAmbienceEventName(final CustomSoundCatalog.VoiceEvent voiceEvent) {
            return "default_ambience_" + voiceEvent.eventName();
        }

        private static JsonObject replacementRegistration(final JsonArray sounds) {
            JsonObject registration = new JsonObject();
            // With "replace" set to true, this list replaces definitions of the same event from
            // lower packs instead of adding to them.
            registration.addProperty("replace", true);
            registration.add("sounds", sounds);
            return registration;
        }

        private static JsonObject previewRegistration(final CustomSoundCatalog.Entry sound) {
            JsonArray soundIds = new JsonArray();
            soundIds.add(sound.soundId().toString());
            return replacementRegistration(soundIds);
        }

        @Nullable
        @Override
        public IoSupplier<InputStream> getRootResource(final String... path) {
            // Answers only pack.mcmeta at the pack root. Each call opens a fresh stream over the
            // shared bytes.
            if (path.length == 1 && "pack.mcmeta".equals(path[0])) {
                return () -> new ByteArrayInputStream(PACK_METADATA);
            }
            return null;
        }

        @Nullable
        @Override
        public IoSupplier<InputStream> getResource(final PackType type, final ResourceLocation location) {
            // The pack has no server data, so any other pack type gets nothing.
            if (type != PackType.CLIENT_RESOURCES) {
                return null;
            }
            if (SOUNDS_JSON.equals(location)) {
                return () -> new ByteArrayInputStream(soundsJson);
            }
            // Other locations resolve only to custom sound files. IoSupplier.create opens the file
            // only when the supplier is invoked.
            CustomSoundCatalog.Entry sound = soundsByResource.get(location);
            return sound == null ? null : IoSupplier.create(sound.file());
        }

        @Override
        public void listResources(
                final PackType type,
                final String namespace,
                final String path,
                final PackResources.ResourceOutput output) {
            // Files are listed only for the mod's namespace, the only one getNamespaces reports.
            if (type != PackType.CLIENT_RESOURCES || !MOD_ID.equals(namespace)) {
                return;
            }
            soundsByResource.forEach((location, sound) -> {
                if (isAtOrBelowPath(location, path)) {
                    output.accept(location, IoSupplier.create(sound.file()));
                }
            });
        }

        @Override
        public Set<String> getNamespaces(final PackType type) {
            // Answers the mod namespace only for client resources, matching the filters in
            // getResource and listResources.
            return type == PackType.CLIENT_RESOURCES ? Set.of(MOD_ID) : Set.of();
        }

        /**
         * Nothing to release: the JSON and metadata live in memory, and file streams are opened
         * per supplier call.
         */
        @Override
        public void close() {
        }

        /**
         * An empty path matches every location. Path "sounds" matches "sounds" and "sounds/a.ogg"
         * but not "soundsx/a.ogg", because the prefix test adds a trailing slash.
         */
        private static boolean isAtOrBelowPath(final ResourceLocation location, final String path) {
            return path.isEmpty() || location.getPath().equals(path) || location.getPath().startsWith(path + "/");
        }
    }
}
