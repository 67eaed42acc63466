// Stand-in for Minecraft's ParticleOptions (host stub).
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
