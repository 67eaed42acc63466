package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.GAME)
public class AmbientSoundManager {

    private static final Random RANDOM = new Random();
    // Store the game time when the next ambient sound should play for each player
    private static final Map<UUID, Long> nextAmbientTime = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            scheduleNextAmbient(player, player.level());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry keeps the map from growing, and the next login starts a fresh
        // schedule.
        nextAmbientTime.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Get the config value directly.
        if (!JumpscareConfig.SERVER.playSounds.get()) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        // Iterate through all levels
        for (ServerLevel level : server.getAllLevels()) {
            long gameTime = level.getGameTime();
            for (ServerPlayer player : level.players()) {
                UUID id = player.getUUID();
                Long scheduled = nextAmbientTime.get(id);

                // Logic is triggered on the tick the time is reached or passed
                if (scheduled != null && gameTime >= scheduled) {
                    playAmbientSound(player);
                    scheduleNextAmbient(player, level);
                }
            }
        }
    }

    private static void scheduleNextAmbient(ServerPlayer player, Level level) {
        long now = level.getGameTime();
        // Get interval directly from config and convert to ticks
        int intervalTicks = JumpscareConfig.ServerConfig.minutesToTicks(JumpscareConfig.SERVER.ambientSoundIntervalMinutes.get()) + RANDOM.nextInt(60); // Add a small random jitter
        nextAmbientTime.put(player.getUUID(), now + intervalTicks);
    }

    public static void rescheduleAll(MinecraftServer server) {
        // Iterate through all players in all dimensions
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                scheduleNextAmbient(player, level);
            }
        }
    }

    private static void playAmbientSound(ServerPlayer player) {
        Level level = player.level();
        if (level.isClientSide) return;

        // nextFloat is in [0, 1), so about 15% of calls skip the sound. The caller reschedules
        // either way.
        if (RANDOM.nextFloat() > 0.85f) return; // ~15% chance to skip playing

        double radius = 5.0;
        // Each offset is in [-5, 5), so the sound lands in a square around the player, not a
        // circle.
        double offsetX = (RANDOM.nextDouble() - 0.5) * 2 * radius;
        double offsetZ = (RANDOM.nextDouble() - 0.5) * 2 * radius;

        // Spawn the sound right on the player's feet level
        double soundX = player.getX() + offsetX;
        double soundY = player.getY();
        double soundZ = player.getZ() + offsetZ;

        float volume = 1.0F;
        float pitch = 0.8F; // Slightly low pitch

        // A null player sends the sound to everyone nearby, including this player.
        level.playSound(null, soundX, soundY, soundZ, SoundRegistry.AMBIENCE.get(), SoundSource.AMBIENT, volume, pitch);
    }
}
