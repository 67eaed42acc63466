// Stand-in for Minecraft's ServerGamePacketListenerImpl (host stub): keeps what is sent to a player and hands it to the attached client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();
    public ClientGamePacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        sent.add(packet);
        if (client != null) ((Packet<ClientGamePacketListener>) packet).handle(client);
    }
}
