// Stand-in for Minecraft's ProfilerFiller (host stub): sections are ignored.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    default void push(String name) {}

    default void pop() {}
}
