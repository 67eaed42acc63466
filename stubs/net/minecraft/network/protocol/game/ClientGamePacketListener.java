// Stand-in for Minecraft's ClientGamePacketListener (host stub): what the client does with the packets the server sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

public interface ClientGamePacketListener {
    void handleSoundEvent(ClientboundSoundPacket packet);

    void handleStopSoundEvent(ClientboundStopSoundPacket packet);

    void handleParticleEvent(ClientboundLevelParticlesPacket packet);

    void handleSystemChat(ClientboundSystemChatPacket packet);

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleCustomPayload(ClientboundCustomPayloadPacket packet);
}
