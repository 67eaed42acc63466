// Stand-in for FML's FMLPaths (host stub): the game folder and its config folder, set by the loader.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) { this.relative = relative; }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths p : values()) p.path = gameDir.toAbsolutePath().normalize().resolve(p.relative);
    }

    public Path get() { return path; }
}
