// Stand-in for Minecraft's RenderType (host stub): a name, a texture and whether back faces are culled.
package net.minecraft.client.renderer;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;
    private final boolean translucent, cull;

    /** Stand-in constructor. */
    public RenderType(String name, @Nullable ResourceLocation texture, boolean translucent, boolean cull) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
        this.cull = cull;
    }

    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent", texture, true, false); }

    @Nullable public ResourceLocation texture() { return texture; }

    /**
     * Compares by value, so equal arguments share one buffer, unlike Minecraft, which reuses
     * cached instances.
     */
    @Override public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture) && r.translucent == translucent && r.cull == cull;
    }

    @Override public int hashCode() { return Objects.hash(name, texture, translucent, cull); }

    @Override public String toString() { return name + "[" + texture + (cull ? "" : ", no cull") + "]"; }
}
