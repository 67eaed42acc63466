// Stand-in for FML's ConfigTracker (host stub): loads and unloads the registered configs of one type.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.*;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);

    void trackConfig(ModConfig config) {
        configs.computeIfAbsent(config.getType(), t -> new ArrayList<>()).add(config);
    }

    private List<ModConfig> configs(ModConfig.Type type) { return configs.getOrDefault(type, List.of()); }

    public void loadConfigs(ModConfig.Type type, Path dir) {
        // No ModConfigEvent.Loading is posted here, unlike NeoForge, which fires one after each
        // load.
        for (ModConfig config : configs(type)) config.getSpec().acceptConfig(dir.resolve(config.getFileName()));
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs(type)) config.getSpec().unload();
    }
}
