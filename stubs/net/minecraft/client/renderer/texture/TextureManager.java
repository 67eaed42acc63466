// Stand-in for Minecraft's TextureManager (host stub): textures by id; nothing is uploaded.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(ResourceLocation id) {
        AbstractTexture old = byPath.remove(id);
        if (old != null) old.close();
    }

    /**
     * An unknown id gives null here; Minecraft registers and returns a new SimpleTexture for it.
     */
    @Nullable public AbstractTexture getTexture(ResourceLocation id) { return byPath.get(id); }
}
