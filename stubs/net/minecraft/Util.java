// Stand-in for Minecraft's Util (host stub): only what callers use.
package net.minecraft;

import java.io.File;

public class Util {
    public static OS getPlatform() {
        String n = System.getProperty("os.name", "").toLowerCase();
        return n.contains("win") ? OS.WINDOWS : n.contains("mac") ? OS.OSX : n.contains("linux") ? OS.LINUX : OS.UNKNOWN;
    }

    public enum OS {
        LINUX, WINDOWS, OSX, UNKNOWN;

        public void openFile(File file) {
            HostLog.log("open file " + file);
        }
    }
}
