// Stand-in for Minecraft's ParticleRenderType (host stub): how the particle engine draws a particle.
package net.minecraft.client.particle;

public enum ParticleRenderType { PARTICLE_SHEET_OPAQUE, PARTICLE_SHEET_TRANSLUCENT, CUSTOM, NO_RENDER }
