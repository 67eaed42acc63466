// Stand-in for Minecraft's ServerPlayer (host stub): a player on the server; what it is told goes through its connection.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    // Stand-in constructor: the real one takes a GameProfile and client information.
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(sound, source, getX(), getY(), getZ(), volume, pitch, random.nextLong()));
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        // Sent regardless of the client's chat visibility setting, which Minecraft checks first.
        connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getPermissionLevel());
    }

    // Stand-in for the bed: the vanilla checks (distance, daytime), then CanPlayerSleepEvent may change the answer.
    // Returns the problem, or null when the player lies down.
    @Nullable
    public Player.BedSleepingProblem startSleepInBed(BlockPos pos) {
        // Skips Minecraft's monster, obstruction and dimension checks and sets no respawn point,
        // so only these two problems can reach the event.
        Player.BedSleepingProblem problem = null;
        if (Math.abs(getX() - (pos.getX() + 0.5)) > 3 || Math.abs(getY() - pos.getY()) > 2 || Math.abs(getZ() - (pos.getZ() + 0.5)) > 3) {
            problem = Player.BedSleepingProblem.TOO_FAR_AWAY;
        } else if (level().isDay()) {
            problem = Player.BedSleepingProblem.NOT_POSSIBLE_NOW;
        }
        problem = NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(this, pos, problem)).getProblem();
        if (problem == null) setPose(Pose.SLEEPING);
        return problem;
    }
}
