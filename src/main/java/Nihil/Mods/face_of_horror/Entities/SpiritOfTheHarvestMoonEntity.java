package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Registry.SoundRegistry;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Spirit of the Harvest Moon. Either it descends to a point before its target and waits there,
 * or (as a hunter) it moves toward its target until it reaches them. It leaves when day comes or
 * its target is gone. All logic runs on the server.
 */
public class SpiritOfTheHarvestMoonEntity extends Entity {
    private static final double DESCENT_SPEED = 0.25D;
    private static final double HUNT_SPEED = 0.35D;
    private static final double CATCH_DISTANCE = 1.5D;
    private static final int BACKGROUND_INTERVAL_TICKS = 200;

    private UUID targetUUID;
    private Vec3 descentTarget;
    private boolean descending;
    private boolean hunter;
    // Set once a night tick has been seen, so "day comes" means a change from night to day.
    private boolean nightSeen;
    private boolean introPending;
    private boolean effectsStopped;
    private int backgroundCooldown;

    public SpiritOfTheHarvestMoonEntity(EntityType<? extends SpiritOfTheHarvestMoonEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public void setTarget(ServerPlayer target) {
        this.targetUUID = target.getUUID();
    }

    // Comes down from its current position to the point; the introduction plays as it starts.
    public void startDescending(Vec3 point) {
        descentTarget = point;
        descending = true;
        introPending = true;
        playIntroIfPending(findTarget());
    }

    public void initializeAsHunter(ServerPlayer target) {
        setTarget(target);
        hunter = true;
        descending = false;
    }

    // Ends the background sound: no more repeats, and it is stopped for the target.
    public void stopEventEffects() {
        effectsStopped = true;
        ServerPlayer target = findTarget();
        if (target != null) {
            target.connection.send(new ClientboundStopSoundPacket(SoundRegistry.SHM_BACKGROUND.getId(), SoundSource.HOSTILE));
        }
    }

    private ServerPlayer findTarget() {
        if (targetUUID == null) return null;
        return level().getPlayerByUUID(targetUUID) instanceof ServerPlayer sp && sp.isAlive() ? sp : null;
    }

    private void playIntroIfPending(ServerPlayer target) {
        if (introPending && target != null) {
            target.playNotifySound(SoundRegistry.SHM_INTRODUCTION.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            introPending = false;
        }
    }

    private void leave(ServerPlayer target, SoundEvent farewell) {
        stopEventEffects();
        if (target != null && farewell != null) target.playNotifySound(farewell, SoundSource.HOSTILE, 1.0F, 1.0F);
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;

        ServerPlayer target = findTarget();
        if (target == null) {
            leave(null, null);
            return;
        }
        if (!level().isDay()) {
            nightSeen = true;
        } else if (nightSeen) {
            leave(target, SoundRegistry.SHM_SURVIVE.get());
            return;
        }

        playIntroIfPending(target);
        if (!effectsStopped && --backgroundCooldown <= 0) {
            target.playNotifySound(SoundRegistry.SHM_BACKGROUND.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
            backgroundCooldown = BACKGROUND_INTERVAL_TICKS;
        }

        if (hunter) {
            if (distanceTo(target) <= CATCH_DISTANCE) {
                leave(target, SoundRegistry.SHM_FAIL.get());
                return;
            }
            moveToward(target.position(), HUNT_SPEED);
        } else if (descending && moveToward(descentTarget, DESCENT_SPEED)) {
            // Arrived: it stays at the point from now on.
            descending = false;
        }
        faceTowards(target.position());
    }

    // Moves at most speed blocks toward the point; true once it is there.
    private boolean moveToward(Vec3 point, double speed) {
        Vec3 offset = point.subtract(position());
        double distance = offset.length();
        if (distance <= speed) {
            setPos(point);
            return true;
        }
        setPos(position().add(offset.scale(speed / distance)));
        return false;
    }

    private void faceTowards(Vec3 point) {
        // Same yaw formula as FaceEntity.spawnAt.
        setYRot((float) Math.toDegrees(Math.atan2(point.z - getZ(), point.x - getX())) - 90.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The renderer needs no synced values.
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Target")) targetUUID = tag.getUUID("Target");
        if (tag.contains("DescentX")) {
            descentTarget = new Vec3(tag.getDouble("DescentX"), tag.getDouble("DescentY"), tag.getDouble("DescentZ"));
        }
        descending = tag.getBoolean("Descending") && descentTarget != null;
        hunter = tag.getBoolean("Hunter");
        nightSeen = tag.getBoolean("NightSeen");
        introPending = tag.getBoolean("IntroPending");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (targetUUID != null) tag.putUUID("Target", targetUUID);
        if (descentTarget != null) {
            tag.putDouble("DescentX", descentTarget.x);
            tag.putDouble("DescentY", descentTarget.y);
            tag.putDouble("DescentZ", descentTarget.z);
        }
        tag.putBoolean("Descending", descending);
        tag.putBoolean("Hunter", hunter);
        tag.putBoolean("NightSeen", nightSeen);
        tag.putBoolean("IntroPending", introPending);
    }
}
