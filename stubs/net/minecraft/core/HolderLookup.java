// Stand-in for Minecraft's HolderLookup (host stub): nothing is looked up through it.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {}
}
