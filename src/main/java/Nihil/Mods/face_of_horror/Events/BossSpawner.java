/*
 * Runs a harvest-moon boss event on the overworld, checked once per server tick. If the event is
 * turned off, it removes every spirit. At daybreak it clears the active flag. On a harvest moon
 * night, while the day time is between 13100 and 16500, it looks for a player with an open,
 * visible spot ahead of them and spawns a descending spirit there. Before 14100 it only warns
 * everyone; from 14100 it pulls a random player to the surface and spawns the spirit on them. The
 * active flag is kept in HorridFacesWorldData, so no second spirit appears that night. The same
 * flag blocks sleeping.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@EventBusSubscriber(modid = "face_of_horror", bus = EventBusSubscriber.Bus.GAME)
public class BossSpawner {

    private static final Random RANDOM = new Random();
    private static final Logger LOG = LogManager.getLogger("FOH/BossSpawner:");
    /**
     * Game-time tick after which the next "Get out." warning may play. Zero lets a warning fire at
     * once, so it is reset whenever the event is disabled or day comes.
     */
    private static long nextWarningTime = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;
        ServerLevel overworld = server.overworld();
        if (overworld == null) return;

        HorridFacesWorldData worldData = HorridFacesWorldData.get(overworld);

        // While the event is disabled this runs on every tick: any spirit found is told to stop
        // its effects and is then discarded.
        if (!JumpscareConfig.SERVER.allowEvent.get()) {
            if (worldData.isFullMoonEventActive()) {
                worldData.setFullMoonEventActive(false);
            }
            for (Entity e : overworld.getAllEntities()) {
                if (e instanceof SpiritOfTheHarvestMoonEntity spirit) {
                    spirit.stopEventEffects();
                    spirit.discard();
                }
            }
            nextWarningTime = 0;
            return;
        }

        // Clearing the flag at day is the only step here that allows a new spawn on the next
        // harvest moon night.
        if (overworld.isDay()) {
            if (worldData.isFullMoonEventActive()) {
                LOG.info("Day has come. Resetting Full Moon event state.");
                worldData.setFullMoonEventActive(false);
            }
            nextWarningTime = 0;
            return;
        }

        if (JumpscareConfig.ServerConfig.isHarvestMoonNight(overworld)) {
            handleHarvestMoonNight(overworld, worldData);
        }
    }

    private static void handleHarvestMoonNight(ServerLevel level, HorridFacesWorldData worldData) {
        // Once the event is active nothing more happens in this method until day clears the flag.
        if (worldData.isFullMoonEventActive()) return;

        // A spirit already in the level means the event is under way even though the flag is
        // false, so the flag is set instead of spawning a second one.
        for (Entity e : level.getAllEntities()) {
            if (e instanceof SpiritOfTheHarvestMoonEntity) {
                LOG.warn("Found an existing Spirit entity, correcting flag and aborting spawn.");
                worldData.setFullMoonEventActive(true);
                return;
            }
        }

        // Takes the tick within the current day. Spawning is tried only in the window from 13100
        // up to, but not including, 16500.
        long time = level.getDayTime() % 24000L;
        if (time < 13100L || time >= 16500L) {
            return;
        }

        // The first non-spectator, in the order level.players() returns them, whose spot passes
        // isValidSpawnArea is chosen.
        ServerPlayer targetCandidate = null;
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;
            Vec3 look = p.getLookAngle();
            // Uses the same formula as spawnSpirit. The look vector has its Y dropped and is
            // scaled by 8, then 2.5 is added upward. Looking due east from (0,64,0) gives
            // (8,66.5,0). Looking partly downward, with look (0.6,-0.8,0), gives only
            // (4.8,66.5,0).
            Vec3 descentTargetPos = p.position().add(look.multiply(8.0, 0, 8.0)).add(0, 2.5, 0);
            BlockPos spawnCheckPos = BlockPos.containing(descentTargetPos);
            if (isValidSpawnArea(p, spawnCheckPos, level)) {
                targetCandidate = p;
                break;
            }
        }

        if (targetCandidate != null) {
            LOG.info("Valid candidate: {}. Spawning the Spirit.", targetCandidate.getName().getString());
            spawnSpirit(targetCandidate);
            worldData.setFullMoonEventActive(true);
            return;
        }

        // Before 14100 the warning is throttled to once every 200 ticks. Each time, all players
        // get the chat line and the sound at their own position.
        long now = level.getGameTime();
        if (time < 14100L && now > nextWarningTime) {
            level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("Get out."), false);
            level.players().forEach(p -> level.playSound(null, p.blockPosition(), SoundRegistry.GET_OUT.get(), p.getSoundSource(), 1.0F, 1.0F));
            nextWarningTime = now + 200L;
        }

        // From 14100 a spawn is forced on a random non-spectator, with no open-area check. If that
        // player's chunk is not loaded, the method returns without setting the flag, so the next
        // tick tries again, possibly with a different player.
        if (time >= 14100L) {
            List<ServerPlayer> players = level.players().stream().filter(p -> !p.isSpectator()).toList();
            if (!players.isEmpty()) {
                ServerPlayer victim = players.get(RANDOM.nextInt(players.size()));
                LOG.info("Time limit reached. Forcing spawn on: {}", victim.getName().getString());
                int x = (int) victim.getX();
                int z = (int) victim.getZ();
                if (!level.hasChunk(x >> 4, z >> 4)) return;
                // The heightmap gives the top surface in the victim's column, so the teleport puts
                // them on the ground under the open sky. x >> 4 is the chunk coordinate checked
                // just before.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                victim.teleportTo(x + 0.5, y, z + 0.5);
                victim.sendSystemMessage(Component.literal("The Spirit of the Harvest Moon demands your presence..."));
                spawnSpirit(victim);
                worldData.setFullMoonEventActive(true);
            }
        }
    }

    /**
     * Spawns a hunting spirit around every non-spectator in the given level. It does not check the
     * active flag or the time of night.
     */
    public static void startGlobalHunt(ServerLevel level) {
        if (!JumpscareConfig.SERVER.allowEvent.get()) return;
        LOG.warn("Global Hunt Started! Spawning hunting spirits for all non-spectator players.");
        level.players().stream()
                .filter(p -> !p.isSpectator())
                .forEach(BossSpawner::spawnHuntingSpirit);
    }

    private static void spawnHuntingSpirit(ServerPlayer target) {
        if (!JumpscareConfig.SERVER.allowEvent.get()) return;
        ServerLevel level = target.serverLevel();
        // Picks a random point on a ring 15 to 20 blocks from the target. The spirit is placed one
        // block above the surface height at that column.
        double angle = RANDOM.nextDouble() * 2 * Math.PI;
        double distance = 15 + RANDOM.nextDouble() * 5;

        double x = target.getX() + Math.cos(angle) * distance;
        double z = target.getZ() + Math.sin(angle) * distance;
        double y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z)) + 1;

        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), level);
        spirit.setPos(x, y, z);
        spirit.initializeAsHunter(target);
        level.addFreshEntity(spirit);

    }

    private static void spawnSpirit(ServerPlayer target) {
        if (!JumpscareConfig.SERVER.allowEvent.get()) return;
        ServerLevel level = target.serverLevel();
        Vec3 look = target.getLookAngle();
        // The spirit starts 25 blocks above the descent point and is told to descend to it, facing
        // the chosen target.
        Vec3 descentTargetPos = target.position().add(look.multiply(8.0, 0, 8.0)).add(0, 2.5, 0);
        Vec3 spawnPos = descentTargetPos.add(0, 25.0, 0);

        if(JumpscareConfig.SERVER.applyParalysis.get() && JumpscareConfig.SERVER.effectTime.get() > 0){
            // Duration is effectTime ticks with amplifier 0. The two false arguments make the
            // effect non-ambient and hide its particles.
            target.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, JumpscareConfig.SERVER.effectTime.get(), 0, false, false));
        }

        SpiritOfTheHarvestMoonEntity spirit = new SpiritOfTheHarvestMoonEntity(ModEntities.HARVEST_MOON_SPIRIT.get(), level);
        spirit.setPos(spawnPos);
        spirit.setTarget(target);
        spirit.startDescending(descentTargetPos);
        level.addFreshEntity(spirit);

        Component msg = Component.literal("The Spirit of the Harvest Moon has appeared before ")
                .append(target.getDisplayName());
        level.getServer().getPlayerList().broadcastSystemMessage(msg, false);
    }

    @SubscribeEvent
    public static void onPlayerTrySleep(CanPlayerSleepEvent event) {
        Level level = event.getLevel();
        ServerPlayer player = event.getEntity();
        // Sleep is refused only when the event is enabled, it is a harvest moon night, and the
        // level's world data marks the event active.
        boolean harvestMoonNight = JumpscareConfig.ServerConfig.isHarvestMoonNight(level);

        boolean eventIsActive = (level instanceof ServerLevel sl) && HorridFacesWorldData.get(sl).isFullMoonEventActive();

        if (JumpscareConfig.SERVER.allowEvent.get() && harvestMoonNight && eventIsActive) {
            event.setProblem(Player.BedSleepingProblem.NOT_POSSIBLE_NOW);
            player.displayClientMessage(Component.literal("You can't sleep during the harvest moon"), true);
        }
    }

    /**
     * Both the player and the spawn center must see the sky. A small box around the center must
     * hold no full collision block. The line from the player's eyes to the center must hit no
     * block collider; fluids are ignored.
     */
    private static boolean isValidSpawnArea(ServerPlayer player, BlockPos spawnCenter, ServerLevel level) {
        if (!level.canSeeSky(player.blockPosition())) return false;
        if (!level.canSeeSky(spawnCenter)) return false;
        int r = 2;
        // With r = 2, integer division makes -r / 2 equal -1. The box therefore runs from -1 to +2
        // on each axis: 4 by 4 by 4, or 64 positions, reaching further up and outward than down.
        for (BlockPos pos : BlockPos.betweenClosed(spawnCenter.offset(-r / 2, -r / 2, -r / 2), spawnCenter.offset(r, r, r))) {
            if (level.getBlockState(pos).isCollisionShapeFullBlock(level, pos)) return false;
        }
        Vec3 start = player.getEyePosition();
        Vec3 end = Vec3.atCenterOf(spawnCenter);
        ClipContext ctx = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.of(player));
        return level.clip(ctx).getType() != HitResult.Type.BLOCK;
    }
}
