package Nihil.Mods.face_of_horror;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.HostLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Boots the mod once per JVM through the example host's boot, and opens worlds the way the example does: a server in
 * its own folder with a stone floor at y 63 (x and z from -24 to 24) and one player who joins it.
 */
public final class TestGame implements AutoCloseable {
    public static final Path GAME_DIR = tempDir("face_of_horror-game");
    public static final Minecraft MC = Main.boot(GAME_DIR);

    public final Path worldDir;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    /** What the game reported through the host log since the world was opened. */
    public final List<String> log = new ArrayList<>();

    private TestGame(Path worldDir, boolean singleplayer, int permissionLevel) {
        this.worldDir = worldDir;
        HostLog.sink = log::add;
        boolean newWorld = !Files.exists(worldDir.resolve("level.dat"));
        server = new MinecraftServer(worldDir, singleplayer);
        server.start();
        level = server.overworld();
        if (newWorld) fill(-24, 63, -24, 24, 63, 24, Blocks.STONE.defaultBlockState());
        player = new ServerPlayer(server, level, "Player");
        player.setPermissionLevel(permissionLevel);
        player.moveTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        MC.startSingleplayer(server, player);
        log.clear();
    }

    /** A new singleplayer world whose player is an operator. */
    public static TestGame open() {
        return new TestGame(tempDir("world"), true, 4);
    }

    /** A world in the given folder (existing or new), singleplayer or a dedicated server. */
    public static TestGame open(Path worldDir, boolean singleplayer, int permissionLevel) {
        return new TestGame(worldDir, singleplayer, permissionLevel);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            MC.tick();
        }
    }

    /** Runs a command as the player types it. */
    public void command(String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** Whether the server sent this player the sound. */
    public static boolean heard(ServerPlayer player, SoundEvent sound) {
        return player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s && s.sound() == sound);
    }

    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2))) {
            level.setBlockAndUpdate(pos, state);
        }
    }

    public boolean logged(String start) {
        return log.stream().anyMatch(line -> line.startsWith(start));
    }

    @Override
    public void close() {
        if (MC.screen != null) MC.setScreen(null);
        MC.leaveWorld();
        server.stop();
    }

    public static Path tempDir(String prefix) {
        try {
            return Files.createTempDirectory(prefix);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
