// Stand-in for Minecraft's SoundInstance (host stub): a sound asked to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    SoundSource getSource();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    boolean isRelative();

    Attenuation getAttenuation();

    enum Attenuation { NONE, LINEAR }
}
