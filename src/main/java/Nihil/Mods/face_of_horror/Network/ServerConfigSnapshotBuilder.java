package Nihil.Mods.face_of_horror.Network;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;

import net.minecraft.nbt.CompoundTag;

/**
 * Builds a CompoundTag snapshot of server configuration values
 * that are synchronized to clients via S2C packets.
 */
public class ServerConfigSnapshotBuilder {

    /**
     * Builds a snapshot CompoundTag from the current server config values.
     */
    public static CompoundTag build() {
        // Reads the live config values at call time, so each call reflects any changes applied
        // since the last one.
        return build(JumpscareConfig.SERVER);
    }

    /**
     * Builds a snapshot CompoundTag from the given server config.
     */
    public static CompoundTag build(JumpscareConfig.ServerConfig config) {
        // Key names must match those read in UpdateServerStateS2C.ClientOnly.apply. A renamed or
        // missing key reads back as 0 or false on the client rather than failing.
        // ApplyServerConfigC2S also checks "ambientSoundMin" by name.
        CompoundTag tag = new CompoundTag();
        tag.putInt("defaultMin", config.defaultIntervalMinutes.get());
        tag.putInt("fullMoonMin", config.fullMoonIntervalMinutes.get());
        tag.putBoolean("specialFullMoonTiming", config.enableSpecialFullMoonFaceSpawnTime.get());
        tag.putInt("harvestMoonIntervalDays", config.harvestMoonIntervalDays.get());
        tag.putInt("variationSec", config.variationSeconds.get());
        tag.putInt("effectTicks", config.effectTime.get());
        tag.putBoolean("increaseWithDays", config.increaseIntervalWithDays.get());
        tag.putBoolean("applyParalysis", config.applyParalysis.get());
        tag.putBoolean("disappearAnimations", config.enableDisappearAnimations.get());
        tag.putBoolean("allowEvent", config.allowEvent.get());
        tag.putInt("ambientSoundMin", config.ambientSoundIntervalMinutes.get());
        tag.putBoolean("playSounds", config.playSounds.get());
        return tag;
    }
}
