// Stand-in for Minecraft's LocalPlayer (host stub): the client's player, mirroring its server player.
package net.minecraft.client.player;

import net.minecraft.HostLog;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    /** Stand-in constructor. */
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
        sync();
    }

    /** Stand-in: copies the server player's position, rotation and game mode. */
    public void sync() {
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        xo = serverPlayer.xo;
        yo = serverPlayer.yo;
        zo = serverPlayer.zo;
        yRotO = serverPlayer.yRotO;
        xRotO = serverPlayer.xRotO;
        setGameMode(serverPlayer.isSpectator() ? "spectator" : serverPlayer.isCreative() ? "creative" : "survival");
    }

    @Override public int getPermissionLevel() { return serverPlayer.getPermissionLevel(); }

    @Override public boolean hasPermissions(int level) { return serverPlayer.hasPermissions(level); }

    /**
     * Logs the text instead of showing it in chat or the action bar, as Minecraft's player does.
     */
    @Override public void displayClientMessage(Component message, boolean actionBar) {
        HostLog.log((actionBar ? "action bar: " : "chat: ") + message.getString());
    }
}
