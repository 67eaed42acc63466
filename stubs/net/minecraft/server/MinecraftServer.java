// Stand-in for Minecraft's MinecraftServer (host stub): one world folder, the overworld, players, commands and advancements; ticked by the caller.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs only the overworld, so overworld() is the first and only level, with no autosave or player
 * data files.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final boolean singleplayer;
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<ServerLevel> levels = new ArrayList<>();
    private Commands commands;
    private int tickCount;
    @Nullable
    private GameProfile singleplayerProfile;

    // Stand-in constructor: a world folder, and whether this is an integrated singleplayer server.
    public MinecraftServer(Path worldDir, boolean singleplayer) {
        this.worldDir = worldDir;
        this.singleplayer = singleplayer;
    }

    // Loads the server configs and the overworld; a new world (no level.dat) gets CreateSpawnPosition.
    public void start() {
        commands = new Commands();
        advancements.load(FMLLoader.getModRoots());
        ServerLifecycleHooks.handleServerAboutToStart(this);
        ServerLevel overworld = new ServerLevel(this);
        levels.add(overworld);
        Path levelDat = worldDir.resolve("level.dat");
        if (Files.exists(levelDat)) {
            try {
                // Only Time and DayTime are read back; Minecraft restores the whole level data.
                CompoundTag data = NbtIo.readCompressed(levelDat).getCompound("Data");
                overworld.setGameTime(data.getLong("Time"));
                overworld.setDayTime(data.getLong("DayTime"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            NeoForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(overworld));
        }
    }

    /**
     * Unlike Minecraft, there is no autosave and no tick time budget, since each level gets a
     * supplier that always returns true.
     */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels) level.tick(() -> true);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Writes only the two times and each level's saved data; Minecraft also saves players and
     * chunks.
     */
    public void saveAll() {
        CompoundTag data = new CompoundTag();
        data.putLong("Time", overworld().getGameTime());
        data.putLong("DayTime", overworld().getDayTime());
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            Files.createDirectories(worldDir);
            NbtIo.writeCompressed(root, worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ServerLevel level : levels) level.getDataStorage().save();
    }

    public void stop() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        saveAll();
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    public boolean isSingleplayer() { return singleplayer; }

    // The player whose client runs the integrated server; a guest of a world opened to LAN is not its owner.
    public void setSingleplayerProfile(GameProfile profile) { singleplayerProfile = profile; }

    /**
     * Case-sensitive here, where Minecraft's integrated server compares names ignoring case.
     */
    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && profile.getName().equals(singleplayerProfile.getName());
    }

    public ServerLevel overworld() { return levels.get(0); }

    public Iterable<ServerLevel> getAllLevels() { return levels; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public Commands getCommands() { return commands; }

    public HolderLookup.Provider registryAccess() { return registries; }
}
