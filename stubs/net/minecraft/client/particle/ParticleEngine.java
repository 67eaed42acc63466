// Stand-in for Minecraft's ParticleEngine (host stub): providers by type, live particles ticked and drawn.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.HostLog;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    @SuppressWarnings("unchecked")
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        // Every request is logged here, even one with no provider or level, which Minecraft does
        // not do.
        HostLog.log("particle " + BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType()) + String.format(Locale.ROOT, " at %.2f,%.2f,%.2f", x, y, z));
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        Particle p = provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
        // There is no cap here, unlike Minecraft, which evicts the oldest particles past 16384 of
        // one render type.
        if (p != null) particles.add(p);
        return p;
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    /**
     * Draws in insertion order, unlike Minecraft, which groups particles by render type and draws
     * each group in turn.
     */
    public void render(MultiBufferSource buffers, Camera camera, float partialTick) {
        for (Particle p : particles) {
            ParticleRenderType type = p.getRenderType();
            if (type == ParticleRenderType.CUSTOM) p.renderCustom(new PoseStack(), buffers, camera, partialTick);
            else if (type != ParticleRenderType.NO_RENDER)
                p.render(buffers.getBuffer(new RenderType(type.name().toLowerCase(Locale.ROOT), ATLAS, type == ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT, true)), camera, partialTick);
        }
    }

    /** Stand-in: the live particles. */
    public List<Particle> getParticles() { return particles; }
}
