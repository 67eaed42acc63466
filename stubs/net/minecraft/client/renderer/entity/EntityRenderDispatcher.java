// Stand-in for Minecraft's EntityRenderDispatcher (host stub): the camera and a renderer per entity type.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Camera;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher implements PreparableReloadListener {
    public Camera camera = new Camera();
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    @Override public void reload(ResourceManager manager) { renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this)); }

    /**
     * Players here use the per-type map; Minecraft picks their renderer by skin model.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) { return (EntityRenderer<? super T>) renderers.get(entity.getType()); }
}
