// Stand-in for Minecraft's ClientPacketListener (host stub): the client end of the local player's connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    public final ServerPlayer serverPlayer;

    /** Stand-in constructor. */
    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /**
     * The payload reaches the server handler in-process without encoding, unlike Minecraft, which
     * sends it over the connection.
     */
    public void send(CustomPacketPayload payload) { NetworkRegistry.handleServerbound(payload, serverPlayer); }

    /**
     * Plays straight through the sound manager, unlike Minecraft, which goes through the level's
     * playSeededSound.
     */
    @Override public void handleSoundEvent(ClientboundSoundPacket p) {
        minecraft.getSoundManager().play(new SimpleSoundInstance(p.sound().getLocation(), p.source(), p.volume(), p.pitch(), RandomSource.create(p.seed()),
                false, 0, SoundInstance.Attenuation.LINEAR, p.x(), p.y(), p.z(), false));
    }

    @Override public void handleStopSoundEvent(ClientboundStopSoundPacket p) { minecraft.getSoundManager().stop(p.name(), p.source()); }

    /**
     * Particles go straight to the engine, unlike Minecraft, which adds them through the level,
     * where the particle setting and camera distance can drop them.
     */
    @Override public void handleParticleEvent(ClientboundLevelParticlesPacket p) {
        if (p.count() == 0) {
            minecraft.particleEngine.createParticle(p.particle(), p.x(), p.y(), p.z(), p.maxSpeed() * p.xDist(), p.maxSpeed() * p.yDist(), p.maxSpeed() * p.zDist());
            return;
        }
        RandomSource r = minecraft.level.random;
        for (int i = 0; i < p.count(); i++)
            minecraft.particleEngine.createParticle(p.particle(), p.x() + r.nextGaussian() * p.xDist(), p.y() + r.nextGaussian() * p.yDist(), p.z() + r.nextGaussian() * p.zDist(),
                    r.nextGaussian() * p.maxSpeed(), r.nextGaussian() * p.maxSpeed(), r.nextGaussian() * p.maxSpeed());
    }

    @Override public void handleSystemChat(ClientboundSystemChatPacket p) { minecraft.player.displayClientMessage(p.content(), p.overlay()); }

    @Override public void handleBlockEntityData(ClientboundBlockEntityDataPacket p) {
        BlockEntity be = minecraft.level.getBlockEntity(p.getPos());
        if (be != null && be.getType() == p.getType()) be.onDataPacket(p, minecraft.level.registryAccess());
    }

    @Override public void handleCustomPayload(ClientboundCustomPayloadPacket p) { NetworkRegistry.handleClientbound(p.payload(), minecraft.player); }
}
