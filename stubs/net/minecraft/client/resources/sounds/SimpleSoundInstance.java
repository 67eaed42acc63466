// Stand-in for Minecraft's SimpleSoundInstance (host stub).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume, pitch;
    private final boolean relative;
    private final Attenuation attenuation;
    private final double x, y, z;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    public ResourceLocation getLocation() { return location; }

    public SoundSource getSource() { return source; }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public boolean isRelative() { return relative; }

    public Attenuation getAttenuation() { return attenuation; }
}
