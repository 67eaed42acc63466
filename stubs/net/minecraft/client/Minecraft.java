// Stand-in for Minecraft's client (host stub): one client in the JVM, no window; screens, resources, sounds,
// particles and renderers work on recording buffers.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.HostLog;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = Map.of();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final List<RepositorySource> repositorySources = new ArrayList<>();
    private MultiPackResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    @Nullable public Screen screen;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable private ClientPacketListener connection;
    @Nullable private MinecraftServer singleplayerServer;
    /** Stand-in: what the last renderFrame drew (world and particles; the screen). */
    public MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public GuiGraphics guiGraphics = new GuiGraphics();
    /** Stand-in: the mouse position that renderFrame hands to the screen. */
    public int mouseX = -1, mouseY = -1;

    private Minecraft() {
        reloadListeners.add(entityRenderDispatcher);
        reloadListeners.add(rm -> blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context()));
    }

    public static Minecraft getInstance() { return instance; }

    /** Stand-in: creates the client after mod loading, collects the mods' particle providers, reload listeners and packs, and loads resources. */
    public static Minecraft boot() {
        Minecraft mc = instance = new Minecraft();
        ModLoader.postEvent(new RegisterParticleProvidersEvent(mc.particleEngine));
        ModLoader.postEvent(new RegisterClientReloadListenersEvent(mc.reloadListeners::add));
        ModLoader.postEvent(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, mc.repositorySources::add));
        mc.reloadResourcePacks();
        return mc;
    }

    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        if (old != null) old.removed();
        this.screen = screen;
        if (screen != null) {
            HostLog.log("screen " + screen.getTitle().getString());
            // The size is always 400 by 240 here, where the real client passes the window's scaled
            // width and height.
            screen.init(this, 400, 240);
        } else if (old != null) HostLog.log("screen closed");
    }

    /**
     * Runs the task at once on the calling thread, where the real client queues it to run later on
     * its main thread.
     */
    public void tell(Runnable task) { task.run(); }

    @Nullable public ClientPacketListener getConnection() { return connection; }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    /** Packs: the mods' own resources, then every pack of the registered sources (later packs on top); then every reload listener runs. */
    public CompletableFuture<Void> reloadResourcePacks() {
        List<PackResources> packs = new ArrayList<>();
        for (Path root : FMLLoader.getModRoots())
            packs.add(new PathPackResources(new PackLocationInfo("mod_resources", Component.literal("Mod Resources"), PackSource.DEFAULT, Optional.empty()), root));
        for (RepositorySource source : repositorySources) source.loadPacks(pack -> packs.add(pack.open()));
        resourceManager.close();
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        for (PreparableReloadListener listener : List.copyOf(reloadListeners)) listener.reload(resourceManager);
        // The future is returned already complete because every listener ran synchronously above,
        // where the real client's reload runs on its executors and completes later.
        return CompletableFuture.completedFuture(null);
    }

    /** Stand-in: joins the world of the server as the given player (singleplayer when the server is). */
    public void startSingleplayer(MinecraftServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server.isSingleplayer() ? server : null;
        if (singleplayerServer != null) server.setSingleplayerProfile(serverPlayer.getGameProfile());
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level, serverPlayer);
        particleEngine.setLevel(level);
        connection = new ClientPacketListener(this, serverPlayer);
        serverPlayer.connection.client = connection;
    }

    /** Stand-in: back to the main menu. */
    public void leaveWorld() {
        if (connection != null) connection.serverPlayer.connection.client = null;
        connection = null;
        singleplayerServer = null;
        level = null;
        player = null;
        particleEngine.setLevel(null);
    }

    /** Stand-in: one client tick. */
    public void tick() {
        if (player != null) player.sync();
        if (screen != null) screen.tick();
        particleEngine.tick();
    }

    /** Stand-in: draws one frame into {@link #bufferSource} (world, camera-relative) and {@link #guiGraphics} (screen). */
    @SuppressWarnings("unchecked")
    public void renderFrame(float partialTick) {
        bufferSource = new MultiBufferSource.BufferSource();
        guiGraphics = new GuiGraphics();
        if (level != null && player != null) {
            player.sync();
            Camera camera = entityRenderDispatcher.camera;
            camera.setup(player, partialTick);
            Vec3 cam = camera.getPosition();
            for (Entity e : level.getAllEntities()) {
                EntityRenderer<? super Entity> renderer = entityRenderDispatcher.getRenderer(e);
                if (renderer == null) continue;
                Vec3 pos = e.getPosition(partialTick);
                PoseStack pose = new PoseStack();
                pose.translate(pos.x - cam.x, pos.y - cam.y, pos.z - cam.z);
                renderer.render(e, Mth.lerp(partialTick, e.yRotO, e.getYRot()), partialTick, pose, bufferSource, lightAt(e.blockPosition()));
            }
            for (BlockEntity be : List.copyOf(level.getBlockEntities())) {
                BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(be.getType());
                if (renderer == null) continue;
                BlockPos p = be.getBlockPos();
                PoseStack pose = new PoseStack();
                pose.translate(p.getX() - cam.x, p.getY() - cam.y, p.getZ() - cam.z);
                renderer.render(be, partialTick, pose, bufferSource, lightAt(p), OverlayTexture.NO_OVERLAY);
            }
            particleEngine.render(bufferSource, camera, partialTick);
        }
        if (screen != null) screen.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private int lightAt(BlockPos pos) { return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos)); }
}
