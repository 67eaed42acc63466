// Stand-in for Minecraft's MultiPackResourceManager (host stub): later packs override earlier ones.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override public Optional<Resource> getResource(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            IoSupplier<InputStream> in = packs.get(i).getResource(type, location);
            if (in != null) return Optional.of(new Resource(packs.get(i), in));
        }
        return Optional.empty();
    }

    /**
     * A path ending in a slash is accepted here, while Minecraft's manager throws on it;
     * pack.mcmeta filters that hide files of lower packs are not applied either.
     */
    @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new HashMap<>();
        for (PackResources pack : packs)
            for (String ns : pack.getNamespaces(type))
                pack.listResources(type, ns, path, (id, in) -> { if (filter.test(id)) out.put(id, new Resource(pack, in)); });
        return out;
    }

    @Override public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        packs.forEach(p -> out.addAll(p.getNamespaces(type)));
        return out;
    }

    @Override public void close() { packs.forEach(PackResources::close); }
}
