// Stand-in for Minecraft's Pack (host stub): a pack with its pack.mcmeta read and a way to open it.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
    }

    /**
     * The type and config arguments are ignored here; Minecraft keeps the selection config on the
     * pack and checks the pack format against the type.
     */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig config) {
        try (PackResources primary = resources.openPrimary(location)) {
            IoSupplier<InputStream> meta = primary.getRootResource("pack.mcmeta");
            if (meta == null) return null;
            JsonObject pack;
            try (InputStream in = meta.get()) {
                pack = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("pack");
            }
            JsonElement description = pack.get("description");
            String text = description == null ? "" : description.isJsonPrimitive() ? description.getAsString() : description.toString();
            return new Pack(location, resources, new Metadata(Component.literal(text), pack.get("pack_format").getAsInt()));
        } catch (Exception e) {
            return null;
        }
    }

    public PackResources open() { return resources.openFull(location, metadata); }

    public record Metadata(Component description, int packFormat) {}

    public enum Position { TOP, BOTTOM }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
