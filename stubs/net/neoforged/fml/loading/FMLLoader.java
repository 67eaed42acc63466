// Stand-in for FML's FMLLoader (host stub): finds the mods in the classpath directories and loads them, once per JVM.
package net.neoforged.fml.loading;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.*;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class FMLLoader {
    private static final List<Path> modRoots = new ArrayList<>();
    private static boolean loaded;

    public static List<Path> getModRoots() { return modRoots; }

    public static synchronized void load(Path gameDir, Dist dist) {
        if (loaded) return;
        loaded = true;
        try {
            FMLEnvironment.dist = dist;
            FMLPaths.loadAbsolutePaths(gameDir);
            Files.createDirectories(FMLPaths.CONFIGDIR.get());
            ClassLoader loader = FMLLoader.class.getClassLoader();
            Map<Class<?>, Path> mods = new LinkedHashMap<>(), subscribers = new LinkedHashMap<>();
            // Mods are found by scanning the class files under file-scheme classpath roots, while
            // NeoForge discovers them from their mod metadata files.
            for (URL url : Collections.list(loader.getResources(""))) {
                if (!url.getProtocol().equals("file")) continue;
                Path root = Path.of(url.toURI());
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(f -> f.toString().endsWith(".class")).sorted().toList();
                }
                for (Path file : files) {
                    String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                    Class<?> c;
                    try {
                        c = Class.forName(name.substring(0, name.length() - 6), false, loader);
                    } catch (ClassNotFoundException | LinkageError e) {
                        continue;
                    }
                    if (c.isAnnotationPresent(Mod.class)) mods.put(c, root);
                    if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.put(c, root);
                }
            }
            Map<Path, ModContainer> firstModOfRoot = new HashMap<>();
            for (Map.Entry<Class<?>, Path> mod : mods.entrySet()) {
                IEventBus bus = BusBuilder.builder().build();
                ModContainer container = new ModContainer(mod.getKey().getAnnotation(Mod.class).value(), bus);
                ModList.get().add(container);
                if (firstModOfRoot.putIfAbsent(mod.getValue(), container) == null) modRoots.add(mod.getValue());
                ModLoadingContext.get().setActiveContainer(container);
                // This takes the first declared constructor and passes null for any parameter
                // other than IEventBus, ModContainer or Dist, while NeoForge rejects unsupported
                // constructor arguments.
                Constructor<?> constructor = mod.getKey().getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                        .map(t -> t == IEventBus.class ? bus : t == ModContainer.class ? container : t == Dist.class ? dist : null)
                        .toArray());
            }
            ModLoadingContext.get().setActiveContainer(null);
            for (Map.Entry<Class<?>, Path> subscriber : subscribers.entrySet()) {
                EventBusSubscriber s = subscriber.getKey().getAnnotation(EventBusSubscriber.class);
                ModContainer container = s.modid().isEmpty() ? firstModOfRoot.get(subscriber.getValue())
                        : ModList.get().getModContainerById(s.modid()).orElse(null);
                if (container == null || !Arrays.asList(s.value()).contains(dist)) continue;
                (s.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(subscriber.getKey());
            }
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) ModLoader.postEvent(new RegisterEvent(registry));
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
            if (dist.isClient()) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
            ModLoader.postEvent(new RegisterPayloadHandlersEvent());
            ModLoader.postEvent(new FMLCommonSetupEvent()).runEnqueuedWork();
            if (dist.isClient()) ModLoader.postEvent(new FMLClientSetupEvent()).runEnqueuedWork();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Mod construction failed", e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }
}
