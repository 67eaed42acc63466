package Nihil.Mods.face_of_horror.Utils;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.GAME)
public final class ConfigPersistence {
    private static final Logger LOG = LogManager.getLogger("FOH/ConfigPersistence:");

    private ConfigPersistence() {}

    // Writes the live server config to the world's file at once.
    public static void trySaveServerConfigNow() {
        try {
            JumpscareConfig.SERVER_SPEC.save();
        } catch (RuntimeException e) {
            LOG.error("Could not save the server config", e);
        }
    }

    /**
     * Stores the values as defaults for newly created singleplayer worlds. Returns false when the
     * defaults config is not loaded (e.g. on a dedicated server) or cannot be written.
     */
    public static boolean trySaveSingleplayerDefaultsNow(CompoundTag values) {
        try {
            JumpscareConfig.applyServerValues(JumpscareConfig.SINGLEPLAYER_DEFAULTS, values);
            JumpscareConfig.SINGLEPLAYER_DEFAULTS_SPEC.save();
            return true;
        } catch (RuntimeException e) {
            LOG.error("Could not save the singleplayer defaults", e);
            return false;
        }
    }

    /**
     * Posted only while a new world is created, after its server config has been loaded, so an
     * existing world keeps its own values. Dedicated servers are left alone.
     */
    @SubscribeEvent
    public static void onCreateSpawnPosition(LevelEvent.CreateSpawnPosition event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        MinecraftServer server = level.getServer();
        if (level != server.overworld() || !server.isSingleplayer()) return;
        try {
            JumpscareConfig.applyServerValues(JumpscareConfig.SERVER, ServerConfigSnapshotBuilder.build(JumpscareConfig.SINGLEPLAYER_DEFAULTS));
        } catch (RuntimeException e) {
            LOG.error("Could not copy the singleplayer defaults into the new world", e);
            return;
        }
        trySaveServerConfigNow();
    }
}
