package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// Manages jumpscare timing and an explicit jumpscare campaign for each player

@EventBusSubscriber(modid = "face_of_horror")
public class JumpscareSpawner {

	private static final Random RANDOM = new Random();
	private static final Map<UUID, PlayerJumpscareData> PLAYER_DATA = new ConcurrentHashMap<>();

	private static final int MIN_BLOCK_ATTEMPTS = 1;
	private static final int MAX_BLOCK_ATTEMPTS = 10;
	/**
	 * At 20 ticks per second, one block attempt runs per second. The spot windows give a face 5
	 * seconds, and the final face 2 seconds.
	 */
	private static final int BLOCK_ATTEMPT_INTERVAL_TICKS = 20;
	private static final int ENTITY_RETRY_INTERVAL_TICKS = 20;
	private static final int ENTITY_SPOT_WINDOW_TICKS = 100;
	private static final int FINAL_ENTITY_SPOT_WINDOW_TICKS = 40;

	private enum CampaignPhase {
		COOLDOWN,
		BLOCK_ATTEMPTS,
		ENTITY_SEARCH,
		ENTITY_WAIT,
		FINAL_ENTITY_WAIT
	}

	// Stores the current jumpscare schedule and active campaign for one player
	private static class PlayerJumpscareData {

		/**
		 * This is an absolute game tick, compared against level.getGameTime().
		 */
		private long nextJumpscareTime;
		private CampaignPhase phase = CampaignPhase.COOLDOWN;
		/**
		 * This is an absolute game tick gating the next step of the campaign; it is 0 while in
		 * cooldown.
		 */
		private long nextActionTime;
		private int blockAttemptsRemaining;
		/**
		 * This indexes the search ranges. A value at or past the range count means they are
		 * exhausted.
		 */
		private int entityRangeStage;
		/**
		 * This is null whenever no face is being tracked.
		 */
		private UUID activeFaceId;

		public PlayerJumpscareData(Level level) {
			this.nextJumpscareTime = calculateNextJumpscareTime(level);
		}

	}

	// Cleans up stored event data when the player logs out.
	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// The entry is removed first, so later ticks cannot act on it while the face is discarded.
		PlayerJumpscareData data = PLAYER_DATA.remove(event.getEntity().getUUID());
		if (data != null && event.getEntity() instanceof ServerPlayer player) {
			discardActiveFace(player, data);
		}
	}

	// Creates fresh event data when the player logs in.
	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			PLAYER_DATA.put(player.getUUID(), new PlayerJumpscareData(player.level()));
		}
	}

	// Checks every server tick whether a player jumpscare campaign should advance.
	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		if (server == null) {
			return;
		}

		for (ServerLevel level : server.getAllLevels()) {
			for (ServerPlayer player : level.players()) {
				processPlayerJumpscare(player, level);
			}
		}
	}

	// Runs the current jumpscare campaign for one player.
	public static void processPlayerJumpscare(ServerPlayer player, ServerLevel level) {
		// This creates data lazily when no login entry exists, so the tick loop never works with a
		// missing entry.
		PlayerJumpscareData data = PLAYER_DATA.computeIfAbsent(player.getUUID(), uuid -> new PlayerJumpscareData(level));
		long now = level.getGameTime();

		// A due cooldown falls through into the switch on the same tick. Because nextActionTime is
		// set to now, the first block attempt runs immediately.
		if (data.phase == CampaignPhase.COOLDOWN) {
			if (now < data.nextJumpscareTime) {
				return;
			}

			beginRetryCampaign(data, now);
		}

		switch (data.phase) {
		case BLOCK_ATTEMPTS -> processBlockAttempt(player, level, data, now);
		case ENTITY_SEARCH -> processEntitySearch(player, level, data, now);
		case ENTITY_WAIT -> processEntityWait(player, level, data, now);
		case FINAL_ENTITY_WAIT -> processFinalEntityWait(player, level, data, now);
		// COOLDOWN is handled above, so it has nothing to do here.
		default -> {
		}
		}
	}

	// Starts a campaign with a random number of block attempts.
	private static void beginRetryCampaign(PlayerJumpscareData data, long now) {
		data.phase = CampaignPhase.BLOCK_ATTEMPTS;
		data.nextActionTime = now;
		// nextInt(10) returns 0..9, so a campaign gets 1 to 10 block attempts.
		data.blockAttemptsRemaining = MIN_BLOCK_ATTEMPTS + RANDOM.nextInt(MAX_BLOCK_ATTEMPTS);
		data.entityRangeStage = JumpscarePositionFinder.resetSearchRangeStage();
		data.activeFaceId = null;
	}

	// Attempts several wall-corner spawns before moving to entity searching.
	private static void processBlockAttempt(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
		if (now < data.nextActionTime) {
			return;
		}

		BlockPos spawnPos = JumpscarePositionFinder.findWallCorner(player, level);
		if (spawnPos != null && canSpawnAt(spawnPos, level) && spawnBlockJumpscareAt(player, level, spawnPos)) {
			finishSuccessfulCampaign(player, level, data, now);
			return;
		}

		// The counter only drops on a failed attempt. At zero, entity search starts on the next
		// tick.
		data.blockAttemptsRemaining--;
		if (data.blockAttemptsRemaining > 0) {
			data.nextActionTime = now + BLOCK_ATTEMPT_INTERVAL_TICKS;
			return;
		}

		data.phase = CampaignPhase.ENTITY_SEARCH;
		data.nextActionTime = now;
	}

	// Spawns a Face entity in the current search range.
	private static void processEntitySearch(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
		if (now < data.nextActionTime) {
			return;
		}

		// A stage equal to the range count means every range has failed, so the direct-view
		// fallback takes over.
		if (data.entityRangeStage >= JumpscarePositionFinder.getSearchRangeCount()) {
			attemptFinalVisibleEntity(player, level, data, now);
			return;
		}

		JumpscarePositionFinder.SearchRange searchRange = JumpscarePositionFinder.getSearchRange(data.entityRangeStage);
		BlockPos spawnPos = JumpscarePositionFinder.findBestJumpscarePosition(player, level, searchRange, false);
		if (spawnPos != null && canSpawnAt(spawnPos, level)) {
			FaceEntity face = spawnEntityJumpscareAt(player, level, spawnPos);
			// A failed spawn at a valid position counts the same as finding no position.
			if (face == null) {
				advanceEntityRange(data, now);
				return;
			}

			data.activeFaceId = face.getUUID();
			data.phase = CampaignPhase.ENTITY_WAIT;
			data.nextActionTime = now + ENTITY_SPOT_WINDOW_TICKS;
			return;
		}

		advanceEntityRange(data, now);
	}

	// Waits for the current Face entity to be spotted or for its window to expire.
	private static void processEntityWait(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
		FaceEntity activeFace = findActiveFace(player, data.activeFaceId);
		if (activeFace != null && activeFace.hasBeenSpotted()) {
			finishSuccessfulCampaign(player, level, data, now);
			return;
		}

		// A face that has vanished before its window ends is treated as an expired window, and the
		// search moves to the next range at once.
		if (activeFace != null && now < data.nextActionTime) {
			return;
		}

		// The old face is discarded before advancing, so each player tracks at most one face at a
		// time.
		discardActiveFace(player, data);
		advanceEntityRange(data, now);
	}

	// Moves the campaign to the next entity range or the final visible-entity phase.
	private static void advanceEntityRange(PlayerJumpscareData data, long now) {
		data.entityRangeStage++;
		data.phase = CampaignPhase.ENTITY_SEARCH;
		data.nextActionTime = now + ENTITY_RETRY_INTERVAL_TICKS;
	}

	// Spawns a direct view Face as the final entity fallback.
	private static void attemptFinalVisibleEntity(ServerPlayer player, ServerLevel level, PlayerJumpscareData data,
			long now) {
		Vec3 spawnPosition = JumpscarePositionFinder.findUnobstructedViewPosition(player, level);
		if (spawnPosition == null) {
			runParticleFallback(player, level, data, now);
			return;
		}

		FaceEntity face = FaceEntity.spawnAt(level, spawnPosition, player);
		if (face == null) {
			runParticleFallback(player, level, data, now);
			return;
		}

		data.activeFaceId = face.getUUID();
		data.phase = CampaignPhase.FINAL_ENTITY_WAIT;
		data.nextActionTime = now + FINAL_ENTITY_SPOT_WINDOW_TICKS;
	}

	// Waits for the final direct Face to be seen before falling back to particles.
	private static void processFinalEntityWait(ServerPlayer player, ServerLevel level, PlayerJumpscareData data,
			long now) {
		FaceEntity activeFace = findActiveFace(player, data.activeFaceId);
		if (activeFace != null && activeFace.hasBeenSpotted()) {
			finishSuccessfulCampaign(player, level, data, now);
			return;
		}

		if (activeFace != null && now < data.nextActionTime) {
			return;
		}

		discardActiveFace(player, data);
		runParticleFallback(player, level, data, now);
	}

	// Runs the final particle fallback after all other jumpscare attempts fail.
	private static void runParticleFallback(ServerPlayer player, ServerLevel level, PlayerJumpscareData data, long now) {
		// The particle scare still counts as a completed campaign and starts a new cooldown.
		spawnJumpscareParticle(player, level);
		finishSuccessfulCampaign(player, level, data, now);
	}

	// Resets campaign state and returns the player to the normal cooldown phase.
	private static void finishSuccessfulCampaign(ServerPlayer player, ServerLevel level, PlayerJumpscareData data,
			long now) {
		// All campaign fields are reset here, so the next campaign starts from a clean state.
		data.phase = CampaignPhase.COOLDOWN;
		data.blockAttemptsRemaining = 0;
		data.entityRangeStage = JumpscarePositionFinder.resetSearchRangeStage();
		data.activeFaceId = null;
		data.nextActionTime = 0L;
		data.nextJumpscareTime = calculateNextJumpscareTime(level);
		JumpscarePositionFinder.saveLastJumpscareTime(player, now);
	}

	// Gets the currently tracked face entity if it is still present on the server.
	private static FaceEntity findActiveFace(ServerPlayer player, UUID faceId) {
		if (faceId == null || player.getServer() == null) {
			return null;
		}

		// The face is looked up by UUID in every level, not only in the player's current one.
		for (ServerLevel serverLevel : player.getServer().getAllLevels()) {
			Entity entity = serverLevel.getEntity(faceId);
			if (entity instanceof FaceEntity face && !face.isRemoved()) {
				return face;
			}
		}

		return null;
	}

	// Removes the currently tracked face entity, if any, and clears the tracking.
	private static void discardActiveFace(ServerPlayer player, PlayerJumpscareData data) {
		FaceEntity activeFace = findActiveFace(player, data.activeFaceId);
		if (activeFace != null) {
			activeFace.discard();
		}

		data.activeFaceId = null;
	}

	// Prevents daytime surface spawns from happening under brighter sky light.
	private static boolean canSpawnAt(BlockPos spawnPos, Level level) {
		boolean isDay = level.isDay();
		boolean onSurface = spawnPos.getY() > JumpscareConfig.ServerConfig.SURFACE_Y_LEVEL;
		float skyLight = level.getBrightness(LightLayer.SKY, spawnPos) / 15f;

		// Spawning is refused only when all three hold: daytime, Y above 63, and sky light above 9
		// of 15. For example, 10/15 is about 0.67 and is rejected, while 9/15 is exactly 0.6 and
		// is allowed.
		return !(isDay && onSurface && skyLight > JumpscareConfig.ServerConfig.MIN_SKY_BRIGHTNESS);
	}

	// Calculates the next jumpscare schedule, including full moon and day scaling.
	private static long calculateNextJumpscareTime(Level level) {
		boolean fullMoon = safeGet(JumpscareConfig.SERVER.enableSpecialFullMoonFaceSpawnTime, true)
				&& JumpscareConfig.ServerConfig.isFullMoon(level);
		int baseMinutes = fullMoon
				? safeGet(JumpscareConfig.SERVER.fullMoonIntervalMinutes, 2)
				: JumpscareConfig.SERVER.defaultIntervalMinutes.get();

		if (!fullMoon && JumpscareConfig.SERVER.increaseIntervalWithDays.get()) {
			// A Minecraft day is 24000 ticks, and total game time is used, so days count since
			// world creation.
			long days = level.getGameTime() / 24000L;
			// The cast applies before the division, so each game day adds 10/60 of a minute and
			// only whole minutes count: 5 days add 0, 12 days add 2.
			baseMinutes += (int) (days * 10) / 60;
		}

		int baseTicks = JumpscareConfig.ServerConfig.minutesToTicks(baseMinutes);
		int variationSeconds = JumpscareConfig.SERVER.variationSeconds.get();
		int maxVariationTicks = JumpscareConfig.ServerConfig.secondsToTicks(variationSeconds);
		// The offset is symmetric around zero. With maxVariationTicks 600, nextInt(1201) gives
		// 0..1200, which shifts to -600..600.
		int variationTicks = maxVariationTicks == 0 ? 0
				: RANDOM.nextInt(maxVariationTicks * 2 + 1) - maxVariationTicks;

		// The floor keeps the next scare at least 20 ticks ahead, even when a negative offset
		// outweighs a short base interval.
		return level.getGameTime() + Math.max(20, baseTicks + variationTicks);
	}

	// Spawns a Face entity at the chosen position.
	private static FaceEntity spawnEntityJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos pos) {
		return FaceEntity.spawn(level, pos, player);
	}

	// Places and starts the corner face block at the chosen position.
	private static boolean spawnBlockJumpscareAt(ServerPlayer player, ServerLevel level, BlockPos pos) {
		BlockState previousState = level.getBlockState(pos);

		// When placement fails, the world is unchanged, so there is nothing to restore.
		if (!level.setBlockAndUpdate(pos, ModBlocks.CORNER_JUMPSCARE.get().defaultBlockState())) {
			return false;
		}

		// The player's facing is captured to orient the corner animation.
		Direction facing = player.getDirection();
		BlockEntity blockEntity = level.getBlockEntity(pos);

		if (blockEntity instanceof JumpscareTileEntity jumpscareTile) {
			jumpscareTile.startAnimation(facing);

			int dur = JumpscareConfig.SERVER.effectTime.get();
			if (JumpscareConfig.SERVER.applyParalysis.get()) {
				player.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, dur, 0, false, false));
			}

			level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.JUMPSCARE.get(),
					SoundSource.HOSTILE, 1.2f, 0.8f);
			level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.STINGER.get(),
					SoundSource.HOSTILE, 1.2f, 0.8f);
			level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundRegistry.FACE_SOUNDS.get(),
					SoundSource.HOSTILE, 1.2f, 0.8f);

			return true;
		}

		// If the placed block has no JumpscareTileEntity, the old block is put back, so no inert
		// corner block stays in the world.
		level.setBlockAndUpdate(pos, previousState);
		return false;
	}

	// Plays the fallback particle scare effects.
	public static void spawnJumpscareParticle(ServerPlayer player, ServerLevel level) {
		int dur = JumpscareConfig.SERVER.effectTime.get();

		if (JumpscareConfig.SERVER.applyParalysis.get()) {
			player.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, dur, 0, false, false));
		}
		
		level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.JUMPSCARE.get(),
				SoundSource.HOSTILE, 1.5f, 0.8f);
		level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundRegistry.DEATH.get(),
				SoundSource.HOSTILE, 1.5f, 0.8f);
		level.sendParticles(ParticleRegistry.JUMPSCARE_PARTICLE.get(), player.getX(), player.getY() + 1.5, player.getZ(),
				1, 0, 0, 0, 0);
	}

	// Manual trigger that spawns a block jumpscare on the server side.
	public static void spawnJumpscare(ServerPlayer player) {
		if (player.level().isClientSide) {
			return;
		}
		spawnBlockJumpscare(player);
	}

	// Manual trigger that spawns a Face entity at the best position near the player.
	public static void spawnEntityJumpscare(ServerPlayer player) {
		BlockPos pos = JumpscarePositionFinder.findBestJumpscarePosition(player, player.level());
		if (pos != null) {
			FaceEntity.spawn(player.level(), pos, player);
		}
	}

	// Manual trigger that reuses the shared corner spawn logic.
	public static void spawnBlockJumpscare(ServerPlayer player) {
		Level level = player.level();
		BlockPos pos = JumpscarePositionFinder.findWallCorner(player, level);

		// The anvil sound plays if the level is not a server level, no corner was found, or
		// placement failed.
		if (!(level instanceof ServerLevel serverLevel)
				|| pos == null || !spawnBlockJumpscareAt(player, serverLevel, pos)) {
			// Fallback sound if the block jumpscare could not be spawned.
			level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_DESTROY,
					SoundSource.AMBIENT, 1.0f, 1.0f);
		}
	}

	// Completes the campaign when the currently tracked face is the one that was seen.
	public static void markJumpscareSpotted(ServerPlayer player, FaceEntity face) {
		PlayerJumpscareData data = PLAYER_DATA.get(player.getUUID());
		// Sightings of any face other than the one this player's campaign tracks are ignored.
		if (data == null || data.activeFaceId == null || !data.activeFaceId.equals(face.getUUID())) {
			return;
		}

		// Finishing is limited to the waiting phases, so a sighting reported during block attempts
		// or searching does not cut the campaign short.
		if (data.phase == CampaignPhase.ENTITY_WAIT || data.phase == CampaignPhase.FINAL_ENTITY_WAIT) {
			finishSuccessfulCampaign(player, player.serverLevel(), data, player.level().getGameTime());
		}
	}

	// Reads an integer config value safely, falling back to a default if config is
	// not ready yet.
	private static int safeGet(ModConfigSpec.IntValue v, int def) {
		// Config values throw IllegalStateException before the config is loaded, so the default is
		// returned instead.
		try {
			return v.get();
		} catch (IllegalStateException e) {
			return def;
		}
	}

	// Reads a boolean config value safely, falling back to a default if config is
	// not ready yet.
	private static boolean safeGet(ModConfigSpec.BooleanValue v, boolean def) {
		try {
			return v.get();
		} catch (IllegalStateException e) {
			return def;
		}
	}

}
