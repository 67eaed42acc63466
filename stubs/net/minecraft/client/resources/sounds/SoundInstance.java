// Stand-in for Minecraft's SoundInstance (host stub): a sound asked to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    double getX();

    double getY();

    double getZ();

    enum Attenuation { NONE, LINEAR }
}
