// Stand-in for Minecraft's PreparableReloadListener (host stub): reloads run at once on the calling thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
