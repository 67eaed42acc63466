// Stand-in for Minecraft's ServerLevel (host stub): the server's world; sends sounds, particles and block entity updates
// to its players through their connections, and keeps its saved data under <world>/data/.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.BooleanSupplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) {
        super(null, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.getWorldPath(LevelResource.ROOT).resolve("data"), server.registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public HolderLookup.Provider registryAccess() { return server.registryAccess(); }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    // the removed player is skipped at once and dropped from the entity list on the next tick
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.remove(reason); }

    /**
     * hasTimeLeft is ignored.
     */
    public void tick(BooleanSupplier hasTimeLeft) { tick(); }

    /**
     * Sends the block entity's update packet at once to every player in the level; Minecraft
     * queues the change and sends only to players tracking the chunk.
     */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        Packet<ClientGamePacketListener> packet = be == null ? null : be.getUpdatePacket();
        if (packet != null) for (ServerPlayer p : players()) p.connection.send(packet);
    }

    @Override public void playSeededSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                          float volume, float pitch, long seed) {
        double range = Math.max(16, 16 * volume);
        for (ServerPlayer p : players())
            if (p != except && p.distanceToSqr(x, y, z) < range * range)
                p.connection.send(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed));
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        // Measured to the player's exact position rather than the block centre Minecraft uses,
        // with no long-distance option.
        for (ServerPlayer p : players())
            if (p.distanceToSqr(x, y, z) < 32 * 32) {
                p.connection.send(new ClientboundLevelParticlesPacket(type, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
                sent++;
            }
        return sent;
    }
}
