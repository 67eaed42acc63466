// Stand-in for Minecraft's Util (host stub): only what callers use; opening a file is only logged.
package net.minecraft;

import java.io.File;

public class Util {
    public static OS getPlatform() {
        String n = System.getProperty("os.name", "").toLowerCase();
        return n.contains("win") ? OS.WINDOWS : n.contains("mac") ? OS.OSX : OS.LINUX;
    }

    public enum OS {
        LINUX, WINDOWS, OSX;

        public void openFile(File file) {
            HostLog.log("open file " + file);
        }
    }
}
