// Stand-in for the host (not part of Minecraft): the log of what the stand-in game does.
package net.minecraft;

import java.util.function.Consumer;

public final class HostLog {
    public static Consumer<String> sink = s -> {};

    public static void log(String line) {
        sink.accept(line);
    }
}
