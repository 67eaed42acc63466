/*
 * Runs a server-side, physics-free face that hovers near one target player. Each tick it keeps a
 * dim light block at its own position, plays idle sounds, and checks whether the player can see
 * it. When seen with a clear line of sight it applies the jumpscare once: shorter lifespan,
 * optional paralysis and sounds. When its lifespan runs out it is either discarded or enters a
 * disappear animation, whose id and tick counter are synced so the client can draw progress while
 * the server advances it. Touching the face removes it, drops experience and adds to a static
 * per-player counter that awards an advancement every tenth touch.
 */
package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.JumpscareSpawner;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FaceEntity extends Entity {
    /**
     * Each constant carries the id stored in synced data and NBT, its length in ticks, and whether
     * random() may choose it; NONE with duration 0 marks a face that is not disappearing.
     */
    public enum DisappearAnimation {
        NONE(0, 0, false),
        VANISH(1, 20, true),
        MOCKING_SHAKE(2, 50, true),
        SCREAMER_LUNGE(3, 12, true);

        /**
         * Built once when the enum loads; with the constants shown it holds VANISH, MOCKING_SHAKE
         * and SCREAMER_LUNGE.
         */
        private static final DisappearAnimation[] SELECTABLE = Arrays.stream(values())
                .filter(DisappearAnimation::isSelectable)
                .toArray(DisappearAnimation[]::new);

        private final int id;
        private final int durationTicks;
        private final boolean selectable;

        DisappearAnimation(int id, int durationTicks, boolean selectable) {
            this.id = id;
            this.durationTicks = durationTicks;
            this.selectable = selectable;
        }

        public int getDurationTicks() {
            return durationTicks;
        }

        private boolean isSelectable() {
            return selectable;
        }

        /**
         * Any id that matches no constant, such as a bad value read from a save, falls back to
         * NONE, so isDisappearing reports false for it.
         */
        private static DisappearAnimation byId(int id) {
            for (DisappearAnimation animation : values()) {
                if (animation.id == id) {
                    return animation;
                }
            }
            return NONE;
        }

        /**
         * Picks uniformly among the selectable constants; NONE comes back only when none are
         * selectable, and beginRandomDisappearAnimation then discards the face at once.
         */
        private static DisappearAnimation random(RandomSource random) {
            if (SELECTABLE.length == 0) {
                return NONE;
            }
            return SELECTABLE[random.nextInt(SELECTABLE.length)];
        }
    }

    /**
     * Counted in ticks and decremented once per server tick until the face disappears;
     * applyJumpscareEffects cuts it to 40.
     */
    private int lifespan = 300;
    /**
     * Not written to NBT, so after a reload it is null until isInPlayerSight or
     * resolveTargetPlayer looks it up again from targetPlayerUUID.
     */
    private Player targetPlayer;
    private boolean hasSounded = false;
    private boolean hasImmobilizedPlayer = false;
    private int soundVariant = 0;
    private int idleSoundCooldown = 0;
    private UUID targetPlayerUUID;
    private boolean spotted = false;
    private BlockPos lightBlockPos = null;
    private boolean hasPlacedLight = false;
    private BlockState replacedByLight = null;
    private static final float COLLISION_RADIUS = 1.0f;
    /**
     * Static, so it is shared by every FaceEntity in the running server and keyed by player UUID;
     * it is not part of any entity's saved data.
     */
    private static final Map<UUID, Integer> playerInteractionCounter = new HashMap<>();
    /**
     * Lunge speeds are in blocks per tick, and the stop distance keeps the lunging face 0.75
     * blocks short of the target point.
     */
    private static final double SCREAMER_MIN_SPEED = 1.25D;
    private static final double SCREAMER_MAX_SPEED = 4.5D;
    private static final double SCREAMER_STOP_DISTANCE = 0.75D;
    private int debugTicks = 0;
    /**
     * Read once per entity at construction, so changing debug mode later does not affect faces
     * that already exist.
     */
    private final boolean debugEnabled = JumpscareTester.isDebugMode();

    /**
     * The four synced slots are what the client sees; DATA_DISAPPEAR_TICK runs from 0 up to the
     * current animation's duration.
     */
    private static final EntityDataAccessor<Integer> DATA_FACE_IDX = SynchedEntityData.defineId(FaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_SPOTTED = SynchedEntityData.defineId(FaceEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_DISAPPEAR_ANIMATION = SynchedEntityData.defineId(FaceEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_DISAPPEAR_TICK = SynchedEntityData.defineId(FaceEntity.class, EntityDataSerializers.INT);

    public FaceEntity(EntityType<FaceEntity> type, Level level) {
        super(type, level);
        // With noPhysics set, the face moves through blocks, which the lunge's direct setPos
        // movement depends on.
        this.noPhysics = true;
        this.idleSoundCooldown = nextIdleSoundCooldown();
    }

    /**
     * A null target leaves both targetPlayer and targetPlayerUUID unset, so sight checks, the
     * jumpscare and collision never trigger.
     */
    public FaceEntity(Level level, double x, double y, double z, Player target) {
        this(ModEntities.JUMPSCARE.get(), level);
        this.setPos(x, y, z);
        this.targetPlayer = target;
        if (target != null) {
            this.targetPlayerUUID = target.getUUID();
        }
    }

    /**
     * Centers the face on the block horizontally and picks its height from the surroundings. In
     * full sky light it sits half a block up, so (10, 64, -3) becomes (10.5, 64.5, -2.5). Under a
     * solid block with air below it drops one block, and otherwise it rests on the block's floor.
     */
    public static FaceEntity spawn(Level level, BlockPos position, Player target) {
        double x = position.getX() + 0.5D;
        double y;
        if (level.getBrightness(LightLayer.SKY, position) >= 14) {
            y = position.getY() + 0.5D;
        } else if (!level.isEmptyBlock(position.above()) && level.isEmptyBlock(position.below())) {
            y = position.getY() - 1;
        } else {
            y = position.getY();
        }
        double z = position.getZ() + 0.5D;
        return spawnAt(level, new Vec3(x, y, z), target);
    }

    /**
     * atan2(z, x) gives the angle from the +X axis, and subtracting 90 turns it into Minecraft
     * yaw. For a target straight along +Z the direction is (0, 0, 1), atan2 gives 90 degrees, and
     * the yaw is 0. The method returns null when the level refuses the entity.
     */
    public static FaceEntity spawnAt(Level level, Vec3 position, Player target) {
        FaceEntity entity = new FaceEntity(level, position.x, position.y, position.z, target);
        if (target != null) {
            Vec3 direction = target.position().subtract(position).normalize();
            entity.setYRot((float) Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90.0F);
        }
        return level.addFreshEntity(entity) ? entity : null;
    }

    /**
     * Returns this so the call can be chained; the new value is read on the next tick even if the
     * face has already been added.
     */
    public FaceEntity setLifespan(int ticks) {
        this.lifespan = ticks;
        return this;
    }

    /**
     * Places a level 5 light block only in air or a replaceable block, which removeLightBlock puts
     * back. If neither is possible, hasPlacedLight stays false and tick tries again on the next
     * tick.
     */
    private void placeLightBlock() {
        if (!hasPlacedLight && !level().isClientSide()) {
            BlockPos pos = BlockPos.containing(getX(), getY(), getZ());
            BlockState st = level().getBlockState(pos);
            if (st.isAir() || st.canBeReplaced()) {
                BlockState light = Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 5);
                level().setBlockAndUpdate(pos, light);
                replacedByLight = st;
                lightBlockPos = pos;
                hasPlacedLight = true;
                if (debugEnabled) System.out.println("FaceEntity: Placed light block at " + pos);
            }
        }
    }

    private void removeLightBlock() {
        if (hasPlacedLight && lightBlockPos != null && !level().isClientSide()) {
            BlockState current = level().getBlockState(lightBlockPos);
            // The position gets back the block the light replaced (air once reloaded) only if it
            // still holds a light block, so a block placed there since is left alone. The
            // tracking fields are reset either way.
            if (current.getBlock() == Blocks.LIGHT) {
                level().setBlockAndUpdate(lightBlockPos, replacedByLight != null ? replacedByLight : Blocks.AIR.defaultBlockState());
                if (debugEnabled) System.out.println("FaceEntity: Removed light block at " + lightBlockPos);
            }
            hasPlacedLight = false;
            lightBlockPos = null;
        }
    }

    /**
     * Resolves the target from its UUID if needed. The face counts as seen only when it is within
     * about 44 degrees of the player's view direction (dot above 0.72) and closer than 32 blocks.
     * Two rays run from the player's eye to points half a block above and below the face's eye
     * height. Either ray reaching without hitting a block collider is enough, and fluids never
     * block. Being seen also sets the spotted flag.
     */
    private boolean isInPlayerSight() {
        if (targetPlayer == null && targetPlayerUUID != null) {
            targetPlayer = level().getPlayerByUUID(targetPlayerUUID);
        }
        if (targetPlayer == null || !targetPlayer.isAlive()) return false;

        Vec3 look = targetPlayer.getViewVector(1.0F).normalize();
        Vec3 toEntity = new Vec3(
                this.getX() - targetPlayer.getX(),
                this.getEyeY() - targetPlayer.getEyeY(),
                this.getZ() - targetPlayer.getZ()
        ).normalize();

        boolean inSight = look.dot(toEntity) > 0.72;
        boolean inRange = this.distanceTo(targetPlayer) < 32;

        if (inSight && inRange) {
            Vec3 eye = new Vec3(targetPlayer.getX(), targetPlayer.getEyeY(), targetPlayer.getZ());
            Vec3 top = new Vec3(this.getX(), this.getEyeY() + 0.5, this.getZ());
            Vec3 bot = new Vec3(this.getX(), this.getEyeY() - 0.5, this.getZ());
            BlockHitResult topHit = this.level().clip(new ClipContext(
                    eye, top, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, targetPlayer));
            BlockHitResult botHit = this.level().clip(new ClipContext(
                    eye, bot, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, targetPlayer));
            boolean los = topHit.getType() != HitResult.Type.BLOCK || botHit.getType() != HitResult.Type.BLOCK;
            if (los && !spotted) markSpotted();
            return los;
        }
        return false;
    }

    /**
     * Guarded by hasImmobilizedPlayer, so the effects run once per face. Setting lifespan to 40
     * leaves two seconds before the face starts to disappear. Paralysis uses amplifier 0 and is
     * neither ambient nor visible.
     */
    private void applyJumpscareEffects() {
        if (targetPlayer == null || hasImmobilizedPlayer) return;
        lifespan = 40;
        int dur = JumpscareConfig.SERVER.effectTime.get();
        if (JumpscareConfig.SERVER.applyParalysis.get()) {
            targetPlayer.addEffect(new MobEffectInstance(ModEffects.PARALYSIS, dur, 0, false, false));
        }
        hasImmobilizedPlayer = true;
        // tick returns early on the client, so this branch always runs on the server, which the
        // ServerLevel cast below relies on. Setting hasSounded also stops idle sounds and further
        // sight checks.
        if (!hasSounded && !level().isClientSide) {
            ServerLevel srv = (ServerLevel) level();
            double x = getX(), y = getY(), z = getZ();
            srv.playSeededSound(null, x, y, z, SoundRegistry.JUMPSCARE.get(), SoundSource.HOSTILE, 1.5F, 1.0F, srv.getRandom().nextLong());
            // The second sound plays on about three quarters of jumpscares.
            if (level().random.nextFloat() < 0.75F) {
                srv.playSeededSound(null, x, y, z, SoundRegistry.FACE_SOUNDS.get(), SoundSource.HOSTILE, 1.0F, 0.7F, srv.getRandom().nextLong());
            }
            hasSounded = true;
        }
        if (targetPlayer instanceof ServerPlayer sp) {
            JumpscareSpawner.markJumpscareSpotted(sp, this);
        }
    }

    private int nextIdleSoundCooldown() {
        // Roughly 4–6 seconds.
        return 80 + random.nextInt(41);
    }

    /**
     * Counts the cooldown down one per tick and plays the next idle sound when it reaches zero.
     * Idle sounds stop for good once the jumpscare has sounded, and the playSounds setting gates
     * only these idle sounds.
     */
    private void tickIdleSound() {
        if (level().isClientSide || hasSounded || !JumpscareConfig.SERVER.playSounds.get()) return;

        if (idleSoundCooldown > 0) {
            idleSoundCooldown--;
            return;
        }

        ServerLevel srv = (ServerLevel) level();
        double x = getX(), y = getY(), z = getZ();
        // Pitch falls in the range 0.8 up to but not including 1.1.
        float pitch = 0.8F + random.nextFloat() * 0.3F;
        srv.playSeededSound(null, x, y, z, SoundRegistry.FACE_SOUNDS.get(), SoundSource.HOSTILE, 0.85F, pitch, srv.getRandom().nextLong());

        idleSoundCooldown = nextIdleSoundCooldown();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_FACE_IDX, 0);
        builder.define(DATA_SPOTTED, false);
        builder.define(DATA_DISAPPEAR_ANIMATION, DisappearAnimation.NONE.id);
        builder.define(DATA_DISAPPEAR_TICK, 0);
    }

    /**
     * Each key is optional, so a missing key keeps the field's current default. The disappear tick
     * is clamped to the animation's length: a saved 99 for VANISH becomes 20, and
     * tickDisappearAnimation then discards the face on its next tick.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Lifespan")) lifespan = tag.getInt("Lifespan");
        if (tag.contains("HasSounded")) hasSounded = tag.getBoolean("HasSounded");
        if (tag.contains("HasImmobilizedPlayer")) hasImmobilizedPlayer = tag.getBoolean("HasImmobilizedPlayer");
        if (tag.contains("SoundVariant")) soundVariant = tag.getInt("SoundVariant");
        if (tag.contains("IdleSoundCooldown")) idleSoundCooldown = tag.getInt("IdleSoundCooldown");
        // Goes through markSpotted so the synced flag matches the spotted field after loading.
        if (tag.contains("IsVisible") && tag.getBoolean("IsVisible")) markSpotted();
        if (tag.hasUUID("TargetPlayer")) targetPlayerUUID = tag.getUUID("TargetPlayer");
        if (tag.contains("HasPlacedLight")) hasPlacedLight = tag.getBoolean("HasPlacedLight");
        if (tag.contains("LightBlockX") && tag.contains("LightBlockY") && tag.contains("LightBlockZ")) {
            lightBlockPos = new BlockPos(tag.getInt("LightBlockX"), tag.getInt("LightBlockY"), tag.getInt("LightBlockZ"));
        }
        if (tag.contains("DisappearAnimation")) {
            DisappearAnimation animation = DisappearAnimation.byId(tag.getInt("DisappearAnimation"));
            this.entityData.set(DATA_DISAPPEAR_ANIMATION, animation.id);
            int animationTick = tag.contains("DisappearAnimationTick") ? tag.getInt("DisappearAnimationTick") : 0;
            this.entityData.set(DATA_DISAPPEAR_TICK, Mth.clamp(animationTick, 0, animation.getDurationTicks()));
        }
    }

    /**
     * The spotted field is stored under IsVisible, and the light position is written only while
     * one is tracked.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifespan", lifespan);
        tag.putBoolean("HasSounded", hasSounded);
        tag.putBoolean("HasImmobilizedPlayer", hasImmobilizedPlayer);
        tag.putInt("SoundVariant", soundVariant);
        tag.putInt("IdleSoundCooldown", idleSoundCooldown);
        tag.putBoolean("IsVisible", spotted);
        if (targetPlayerUUID != null) tag.putUUID("TargetPlayer", targetPlayerUUID);
        tag.putBoolean("HasPlacedLight", hasPlacedLight);
        if (lightBlockPos != null) {
            tag.putInt("LightBlockX", lightBlockPos.getX());
            tag.putInt("LightBlockY", lightBlockPos.getY());
            tag.putInt("LightBlockZ", lightBlockPos.getZ());
        }
        tag.putInt("DisappearAnimation", getDisappearAnimation().id);
        tag.putInt("DisappearAnimationTick", this.entityData.get(DATA_DISAPPEAR_TICK));
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.fixed(2.0f, 2.0f);
    }

    /**
     * Reads the synced flag rather than the server-only spotted field, so it also works on the
     * client.
     */
    public boolean hasBeenSpotted() {
        return this.entityData.get(DATA_SPOTTED);
    }

    public DisappearAnimation getDisappearAnimation() {
        return DisappearAnimation.byId(this.entityData.get(DATA_DISAPPEAR_ANIMATION));
    }

    public boolean isDisappearing() {
        return getDisappearAnimation() != DisappearAnimation.NONE;
    }

    /**
     * Adds partialTick so the client can interpolate between server ticks. For VANISH at tick 10
     * with partialTick 0.5, the result is 10.5 / 20 = 0.525, and it never goes past 1.
     */
    public float getDisappearAnimationProgress(float partialTick) {
        DisappearAnimation animation = getDisappearAnimation();
        if (animation == DisappearAnimation.NONE || animation.getDurationTicks() <= 0) {
            return 0.0F;
        }
        float animationTick = this.entityData.get(DATA_DISAPPEAR_TICK) + partialTick;
        return Mth.clamp(animationTick / animation.getDurationTicks(), 0.0F, 1.0F);
    }

    private void markSpotted() {
        spotted = true;
        this.entityData.set(DATA_SPOTTED, true);
    }

    /**
     * All logic below is server-only. A disappearing face takes the first branch and skips light
     * placement, sounds, sight and collision entirely. Otherwise the order is: retry the light,
     * idle sound, lifespan, sight, then collision.
     */
    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        if (isDisappearing()) {
            removeLightBlock();
            tickDisappearAnimation();
            return;
        }

        if (!hasPlacedLight) placeLightBlock();
        tickIdleSound();

        // A lifespan of zero or less never enters this branch, so such a face does not expire by
        // itself.
        if (lifespan > 0 && --lifespan <= 0) {
            removeLightBlock();
            beginRandomDisappearAnimation();
            return;
        }
        if (!hasSounded && isInPlayerSight()) {
            applyJumpscareEffects();
        }
        // distanceTo measures between entity positions, so the player has to come within one block
        // of the face. Creative and spectator players never trigger collision.
        if (targetPlayer != null && this.distanceTo(targetPlayer) < COLLISION_RADIUS && !targetPlayer.isCreative() && !targetPlayer.isSpectator()) {
            handleCollision(targetPlayer);
        }
        // Prints the state once every 20 ticks while debug mode is on.
        if (debugEnabled && ++debugTicks >= 20) {
            debugTicks = 0;
            System.out.println("FaceEntity tick - Lifespan: " + lifespan + ", HasSounded: " + hasSounded + ", HasImmobilized: " + hasImmobilizedPlayer + ", IsVisible: " + spotted + ", HasPlacedLight: " + hasPlacedLight);
        }
    }

    /**
     * Starts the chosen animation at tick 0 through the synced slots, so the client sees it from
     * the next sync. When animations are off or none can be picked, the face is simply discarded.
     */
    private void beginRandomDisappearAnimation() {
        if (!JumpscareConfig.SERVER.enableDisappearAnimations.get()) {
            this.discard();
            return;
        }
        DisappearAnimation animation = DisappearAnimation.random(this.random);
        if (animation == DisappearAnimation.NONE) {
            this.discard();
            return;
        }
        this.entityData.set(DATA_DISAPPEAR_ANIMATION, animation.id);
        this.entityData.set(DATA_DISAPPEAR_TICK, 0);
        onDisappearAnimationStarted(animation);
    }

    /**
     * VANISH has no start sound; only the other two animations play one.
     */
    private void onDisappearAnimationStarted(DisappearAnimation animation) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        switch (animation) {
            case MOCKING_SHAKE -> playDisappearSound(serverLevel, SoundRegistry.GIGGLE.get(), 1.0F, 0.95F + random.nextFloat() * 0.1F);
            case SCREAMER_LUNGE -> playDisappearSound(serverLevel, SoundRegistry.DEATH.get(), 1.25F, 0.85F + random.nextFloat() * 0.15F);
            default -> {
            }
        }
    }

    /**
     * playNotifySound plays only for that player. Without a resolved server player, the sound
     * plays at the face's position for everyone nearby.
     */
    private void playDisappearSound(ServerLevel serverLevel, SoundEvent sound, float volume, float pitch) {
        Player soundTarget = resolveTargetPlayer(serverLevel);
        if (soundTarget instanceof ServerPlayer serverPlayer) {
            serverPlayer.playNotifySound(sound, SoundSource.HOSTILE, volume, pitch);
        } else {
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), sound, SoundSource.HOSTILE, volume, pitch);
        }
    }

    /**
     * Caches the lookup in targetPlayer; it returns null while no player with that UUID is in this
     * level.
     */
    private Player resolveTargetPlayer(ServerLevel serverLevel) {
        if (targetPlayer == null && targetPlayerUUID != null) {
            targetPlayer = serverLevel.getPlayerByUUID(targetPlayerUUID);
        }
        return targetPlayer;
    }

    /**
     * Checks the config every tick, so turning animations off mid-animation discards the face.
     * VANISH advances on ticks 0 to 19; on the call that finds 20, it reaches its duration and the
     * face is discarded.
     */
    private void tickDisappearAnimation() {
        if (!JumpscareConfig.SERVER.enableDisappearAnimations.get()) {
            this.discard();
            return;
        }

        DisappearAnimation animation = getDisappearAnimation();
        int animationTick = this.entityData.get(DATA_DISAPPEAR_TICK);

        if (animation == DisappearAnimation.NONE || animationTick >= animation.getDurationTicks()) {
            this.discard();
            return;
        }

        if (animation == DisappearAnimation.SCREAMER_LUNGE) {
            tickScreamerLunge(animation, animationTick);
        }

        this.entityData.set(DATA_DISAPPEAR_TICK, animationTick + 1);
    }

    /**
     * The target point lines up the face's eye height with the player's eye. Each step is at least
     * the distance needed to arrive in the remaining ticks and at least an eased speed that grows
     * from 1.25 to 4.5. It never goes past the stop point. At 10.75 blocks away on tick 0 of 12,
     * travel is 10, the required speed is about 0.83, the eased speed is 1.25 + (1/12) × 3.25 ≈
     * 1.52, and the face moves 1.52 blocks.
     */
    private void tickScreamerLunge(DisappearAnimation animation, int animationTick) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        Player target = resolveTargetPlayer(serverLevel);
        if (target == null || !target.isAlive()) {
            return;
        }

        Vec3 targetPosition = new Vec3(target.getX(), target.getEyeY() - this.getEyeHeight(), target.getZ());
        Vec3 offset = targetPosition.subtract(this.position());
        double distance = offset.length();
        double travelDistance = distance - SCREAMER_STOP_DISTANCE;
        if (travelDistance <= 0.0D) {
            return;
        }

        int remainingTicks = Math.max(1, animation.getDurationTicks() - animationTick);
        double requiredSpeed = travelDistance / remainingTicks;
        double progress = (animationTick + 1) / (double) animation.getDurationTicks();
        double easedSpeed = Mth.lerp(progress, SCREAMER_MIN_SPEED, SCREAMER_MAX_SPEED);
        double step = Math.min(travelDistance, Math.max(requiredSpeed, easedSpeed));

        // The distance is above 0.75 here, so dividing by it is defined, and the face moves along
        // the straight line toward the target.
        Vec3 movement = offset.scale(step / distance);
        this.setPos(this.position().add(movement));
    }

    /**
     * Clears the placed light on the server whenever the face is removed through this method,
     * whatever the reason.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide) removeLightBlock();
        super.remove(reason);
    }

    /**
     * The isRemoved guard keeps a second collision from rewarding twice. The face's position is
     * still read after removal to place 1 to 5 experience, 20 flame particles and the death sound.
     */
    private void handleCollision(Player player) {
        if (isRemoved()) return;
        remove(RemovalReason.DISCARDED);
        int xp = 1 + random.nextInt(5);
        level().addFreshEntity(new ExperienceOrb(level(), getX(), getY(), getZ(), xp));
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.FLAME, getX(), getY() + 0.5, getZ(), 20, 0.2, 0.5, 0.2, 0.05);
            level().playSound(null, getX(), getY(), getZ(), SoundRegistry.DEATH.get(), SoundSource.HOSTILE, 1.0F, 0.7F);
            if (player instanceof ServerPlayer sp) {
                processInteraction(sp);
            }
        }
    }

    /**
     * Counts touches per player. On the tenth, if the advancement exists and is not yet done,
     * every remaining criterion is awarded. The counter then resets to 0 either way, so a player
     * with 9 earlier touches triggers this on the next one and starts again from zero.
     */
    private void processInteraction(ServerPlayer player) {
        UUID pid = player.getUUID();
        int count = playerInteractionCounter.getOrDefault(pid, 0) + 1;
        playerInteractionCounter.put(pid, count);
        if (count >= 10) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("face_of_horror", "confrontation_mastery");
            AdvancementHolder holder = player.getServer().getAdvancements().get(id);
            if (holder != null) {
                AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        player.getAdvancements().award(holder, criterion);
                    }
                }
            }
            playerInteractionCounter.put(pid, 0);
        }
    }
}
