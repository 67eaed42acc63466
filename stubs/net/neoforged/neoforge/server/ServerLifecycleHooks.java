// Stand-in for NeoForge's ServerLifecycleHooks (host stub): loads and unloads the per-world SERVER configs.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

public class ServerLifecycleHooks {
    /**
     * Only loads the SERVER configs, whereas NeoForge also records the current server and posts
     * ServerAboutToStartEvent.
     */
    public static void handleServerAboutToStart(MinecraftServer server) {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, server.getWorldPath(LevelResource.ROOT).resolve("serverconfig"));
    }

    public static void handleServerStopped(MinecraftServer server) {
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }
}
