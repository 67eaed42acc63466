// Stand-in for Minecraft's SoundManager (host stub): keeps what it is asked to play and logs stops; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.annotation.Nullable;
import net.minecraft.HostLog;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        HostLog.log("sound " + sound.getLocation() + String.format(Locale.ROOT, " at %.2f,%.2f,%.2f", sound.getX(), sound.getY(), sound.getZ()));
    }

    public void stop(@Nullable ResourceLocation id, @Nullable SoundSource source) {
        HostLog.log("sound stopped " + (id == null ? "*" : id) + " " + (source == null ? "*" : source.getName()));
    }

    /** Stand-in: every sound asked to play, in order. */
    public List<SoundInstance> getPlayed() { return played; }
}
