/*
 * Builds NeoForge config specs for a horror mod: two server specs with identical layout, one for
 * the live world file and one for defaults copied to new singleplayer worlds, plus a client spec
 * holding texture and sound selection tables. Each ServerConfig is constructed against its own
 * builder before build() is called, so its value handles belong to that spec. applyServerValues
 * copies an NBT compound into either server config, clamping integers to the same ranges the spec
 * declares. The static helpers on ServerConfig read the live SERVER values and fall back to the
 * spec defaults when the config has not loaded.
 */
package Nihil.Mods.face_of_horror.Config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

@SuppressWarnings("unused")
public final class JumpscareConfig {
    public static final String SINGLEPLAYER_DEFAULTS_FILE_NAME = "face_of_horror-default-server.toml";
    public static final String WORLD_SERVER_FILE_NAME = "face_of_horror-server.toml";

    public static final ServerConfig SERVER;
    public static final ModConfigSpec SERVER_SPEC;
    public static final ServerConfig SINGLEPLAYER_DEFAULTS;
    public static final ModConfigSpec SINGLEPLAYER_DEFAULTS_SPEC;

    static {
        ModConfigSpec.Builder serverBuilder = new ModConfigSpec.Builder();
        SERVER = new ServerConfig(serverBuilder, "Face of Horror Jumpscare Settings");
        // build() must follow the ServerConfig constructor, since the spec only holds the entries
        // defined on the builder up to this point.
        SERVER_SPEC = serverBuilder.build();

        ModConfigSpec.Builder defaultsBuilder = new ModConfigSpec.Builder();
        // A separate builder keeps these entries out of SERVER_SPEC even though the paths are the
        // same.
        SINGLEPLAYER_DEFAULTS = new ServerConfig(defaultsBuilder, "Defaults copied to newly created singleplayer worlds");
        SINGLEPLAYER_DEFAULTS_SPEC = defaultsBuilder.build();
    }

    private JumpscareConfig() {}

    /**
     * Only keys present in the tag are written, so a partial compound leaves the other values as
     * they were. The tag keys are shorter than the config keys, for example defaultMin maps to
     * defaultIntervalMinutes. Integers are clamped rather than rejected, so defaultMin 500 is
     * stored as 300 and fullMoonMin 0 as 1.
     */
    public static void applyServerValues(ServerConfig target, CompoundTag values) {
        if (values.contains("defaultMin")) target.defaultIntervalMinutes.set(clamp(values.getInt("defaultMin"), 1, 300));
        if (values.contains("fullMoonMin")) target.fullMoonIntervalMinutes.set(clamp(values.getInt("fullMoonMin"), 1, 20));
        if (values.contains("specialFullMoonTiming")) target.enableSpecialFullMoonFaceSpawnTime.set(values.getBoolean("specialFullMoonTiming"));
        if (values.contains("harvestMoonIntervalDays")) target.harvestMoonIntervalDays.set(clamp(values.getInt("harvestMoonIntervalDays"), 1, 365));
        if (values.contains("variationSec")) target.variationSeconds.set(clamp(values.getInt("variationSec"), 0, 300));
        if (values.contains("effectTicks")) target.effectTime.set(clamp(values.getInt("effectTicks"), 0, 12000));
        if (values.contains("increaseWithDays")) target.increaseIntervalWithDays.set(values.getBoolean("increaseWithDays"));
        if (values.contains("applyParalysis")) target.applyParalysis.set(values.getBoolean("applyParalysis"));
        if (values.contains("disappearAnimations")) target.enableDisappearAnimations.set(values.getBoolean("disappearAnimations"));
        if (values.contains("allowEvent")) target.allowEvent.set(values.getBoolean("allowEvent"));
        if (values.contains("ambientSoundMin")) target.ambientSoundIntervalMinutes.set(clamp(values.getInt("ambientSoundMin"), 1, 300));
        if (values.contains("playSounds")) target.playSounds.set(values.getBoolean("playSounds"));
    }

    /**
     * Caps at max first, then lifts to min: clamp(-5, 0, 300) gives min(300, -5) = -5, then max(0,
     * -5) = 0. Callers pass min no greater than max.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Looks the value up by its path in SERVER_SPEC and returns its comment, or an empty string
     * when the path is not a ValueSpec or has no comment. Because both server specs use the same
     * paths and value comments, a value from SINGLEPLAYER_DEFAULTS resolves to the matching SERVER
     * entry.
     */
    public static String getServerDescription(ModConfigSpec.ConfigValue<?> configValue) {
        Object rawValueSpec = SERVER_SPEC.getSpec().get(configValue.getPath());
        if (rawValueSpec instanceof ModConfigSpec.ValueSpec valueSpec) {
            if (valueSpec.getComment() != null) return valueSpec.getComment();
        }
        return "";
    }

    public static class ServerConfig {
        public final ModConfigSpec.IntValue defaultIntervalMinutes;
        public final ModConfigSpec.IntValue fullMoonIntervalMinutes;
        public final ModConfigSpec.BooleanValue enableSpecialFullMoonFaceSpawnTime;
        public final ModConfigSpec.IntValue harvestMoonIntervalDays;
        public final ModConfigSpec.IntValue variationSeconds;
        public final ModConfigSpec.IntValue effectTime;
        public final ModConfigSpec.BooleanValue increaseIntervalWithDays;
        public final ModConfigSpec.BooleanValue applyParalysis;
        public final ModConfigSpec.BooleanValue enableDisappearAnimations;
        public final ModConfigSpec.BooleanValue allowEvent;
        public final ModConfigSpec.IntValue ambientSoundIntervalMinutes;
        public final ModConfigSpec.BooleanValue playSounds;

        public static final int SURFACE_Y_LEVEL = 63;
        public static final float MIN_SKY_BRIGHTNESS = 0.6f;

        ServerConfig(ModConfigSpec.Builder builder, String sectionComment) {
            // Every entry lives under the jumpscare_timing section, which the pop at the end of
            // the constructor closes.
            builder.comment(sectionComment).push("jumpscare_timing");

            defaultIntervalMinutes = builder.comment("Base interval between jumpscares in minutes")
                    .defineInRange("defaultIntervalMinutes", 5, 1, 300);

            fullMoonIntervalMinutes = builder.comment("Interval between jumpscares during full moon in minutes")
                    .defineInRange("fullMoonIntervalMinutes", 2, 1, 20);

            enableSpecialFullMoonFaceSpawnTime = builder
                    .comment("Whether Face jumpscares use the special full-moon interval during vanilla full-moon nights")
                    .define("enableSpecialFullMoonFaceSpawnTime", true);

            harvestMoonIntervalDays = builder
                    .comment("Number of Minecraft days between Spirit of the Harvest Moon event nights. The first world day is always skipped")
                    .defineInRange("harvestMoonIntervalDays", 8, 1, 365);

            variationSeconds = builder.comment("Random variation applied to intervals in seconds (+/-)")
                    .defineInRange("variationSeconds", 15, 0, 300);

            effectTime = builder.comment("Time in ticks of the paralysis effect")
                    .defineInRange("effectTimeTicks", 40, 0, 12000);

            increaseIntervalWithDays = builder.comment("Whether the interval should increase by 10% each day")
                    .define("increaseIntervalWithDays", true);

            applyParalysis = builder.comment("Whether paralysis effect should be applied to the player")
                    .define("applyParalysis", true);

            enableDisappearAnimations = builder
                    .comment("Whether Face entities play a disappearance animation when their lifespan ends")
                    .define("enableDisappearAnimations", true);

            // The stored key is HarvestMoonEvent, and the event is off by default.
            allowEvent = builder.comment("Whether the Spirit of the Harvest Moon event can occur").define("HarvestMoonEvent", false);

            ambientSoundIntervalMinutes = builder.comment("Interval between ambient sound in minutes")
                    .defineInRange("ambientSoundIntervalMinutes", 5, 1, 300);

            playSounds = builder.comment("Whether ambient sounds should play")
                    .define("playSounds", true);

            builder.pop();
        }

        public static boolean isFullMoon(Level level) {
            // Full moon here means moon phase 0 while it is not day.
            return level.getMoonPhase() == 0 && !level.isDay();
        }

        public static boolean isHarvestMoonNight(Level level) {
            if (level.isDay()) return false;
            // Day index is whole 24000-tick days, using floorDiv so a negative day time rounds
            // down. Day 0 is rejected, so the first day never qualifies: day time 50000 gives day
            // 2.
            long day = Math.floorDiv(level.getDayTime(), 24000L);
            if (day <= 0L) return false;

            int intervalDays;
            try {
                // Always reads the live SERVER spec, not the singleplayer defaults. Before it
                // loads, get() throws IllegalStateException and the spec default of 8 is used.
                intervalDays = JumpscareConfig.SERVER.harvestMoonIntervalDays.get();
            } catch (IllegalStateException ignored) {
                // Config not loaded yet; fall back to the default interval
                intervalDays = 8;
            }
            // Math.max guards against a zero modulus. With interval 8, day time 200000 gives day
            // 8, and 8 % 8 == 0, so that night qualifies.
            return day % Math.max(1, intervalDays) == 0L;
        }

        public static boolean isHarvestMoonEventEnabled() {
            try {
                // Returns false until the config loads, which matches the spec default.
                return JumpscareConfig.SERVER.allowEvent.get();
            } catch (IllegalStateException ignored) {
                return false;
            }
        }

        public static int minutesToTicks(int minutes) {
            // 20 ticks per second: 5 minutes gives 5 * 60 * 20 = 6000 ticks, and the 300-minute
            // maximum gives 360000, well within int.
            return minutes * 60 * 20;
        }

        public static int secondsToTicks(int seconds) {
            // 15 seconds gives 300 ticks.
            return seconds * 20;
        }
    }

    public static final class ClientConfig {
        public static final ModConfigSpec CLIENT_SPEC;
        public static final ConfigEntries ENTRIES;

        static {
            ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
            // ENTRIES must be defined before build(), as with the server specs.
            ENTRIES = new ConfigEntries(builder);
            CLIENT_SPEC = builder.build();
        }

        public static class ConfigEntries {
            public final ModConfigSpec.ConfigValue<UnmodifiableConfig> enabledTextures;
            public final ModConfigSpec.ConfigValue<UnmodifiableConfig> enabledSounds;

            ConfigEntries(ModConfigSpec.Builder builder) {
                builder.push("texture_selection");
                // The default is an empty in-memory table, and the validator only checks the type,
                // so any table with any keys and values is accepted.
                enabledTextures = builder.comment("Enabled textures (client-only). Keys are full ResourceLocations.")
                        .define("enabledTextures", Config.inMemory(), v -> v instanceof UnmodifiableConfig);
                builder.pop();

                builder.push("sound_selection");
                // This uses its own section, so the texture and sound tables never share a path.
                enabledSounds = builder.comment("Enabled sound entries (client-only). Keys are generated ResourceLocations.")
                        .define("enabledSounds", Config.inMemory(), v -> v instanceof UnmodifiableConfig);
                builder.pop();
            }
        }
    }
}
