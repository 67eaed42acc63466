// Stand-in for Minecraft's PathPackResources (host stub): a pack read from a folder.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources extends AbstractPackResources {
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        super(location);
        this.root = root;
    }

    private static IoSupplier<InputStream> file(Path p) { return Files.isRegularFile(p) ? IoSupplier.create(p) : null; }

    @Override public IoSupplier<InputStream> getRootResource(String... path) { return file(root.resolve(String.join("/", path))); }

    @Override public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location) {
        return file(root.resolve(type.getDirectory()).resolve(location.getNamespace()).resolve(location.getPath()));
    }

    @Override public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        Path nsDir = root.resolve(type.getDirectory()).resolve(namespace), dir = nsDir.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(Files::isRegularFile).sorted().forEach(p -> {
                ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + nsDir.relativize(p).toString().replace('\\', '/'));
                if (id != null) output.accept(id, IoSupplier.create(p));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Every subfolder name is kept here, while Minecraft's version skips and logs names that are
     * not valid namespaces.
     */
    @Override public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        try (Stream<Path> dirs = Files.list(root.resolve(type.getDirectory()))) {
            dirs.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString()));
        } catch (IOException ignored) {
        }
        return out;
    }

    @Override public void close() {}
}
