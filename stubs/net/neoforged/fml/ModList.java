// Stand-in for FML's ModList (host stub): the containers the loader constructed, in load order.
package net.neoforged.fml;

import java.util.*;
import java.util.function.BiConsumer;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) { containers.put(container.getModId(), container); }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(containers.get(modId)); }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) { containers.forEach(action); }
}
