// Stand-in for Minecraft's Registry (host stub): a concrete id <-> value map kept in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public Registry(String name) { this.name = ResourceLocation.withDefaultNamespace(name); }

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        byId.put(id, value);
        // A value already under another id is remapped silently, so getKey gives the newer id;
        // Minecraft throws for a duplicate value.
        byValue.put(value, id);
        return value;
    }

    @Nullable public T get(ResourceLocation id) { return byId.get(id); }

    @Nullable public ResourceLocation getKey(T value) { return byValue.get(value); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
