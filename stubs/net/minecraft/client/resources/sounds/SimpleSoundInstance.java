// Stand-in for Minecraft's SimpleSoundInstance (host stub).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final double x, y, z;

    /**
     * Only location and position are kept; volume, pitch, source and the other arguments are
     * dropped.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ResourceLocation getLocation() { return location; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }
}
