// Stand-in for Minecraft's Entity (host stub): position, rotation, synched data, ticking, removal and save/load.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public int tickCount;
    public double xo, yo, zo;
    public float yRotO, xRotO;
    protected boolean firstTick = true;
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private Pose pose = Pose.STANDING;
    @Nullable private RemovalReason removalReason;
    @Nullable private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Minecraft first defines Entity's own synched data, such as flags, air and custom name;
        // here only the subclass's entries exist.
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    @Nullable public MinecraftServer getServer() { return level.getServer(); }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public void tick() { baseTick(); }

    // Keeps the previous position and rotation for interpolation and counts the tick.
    public void baseTick() {
        // Minecraft's baseTick also handles fire, fluids, portals and more; this stub only keeps
        // old values and counts ticks.
        setOldPosAndRot();
        tickCount++;
        firstTick = false;
    }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    // Before the first tick there is no earlier position, so the old position follows.
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        if (firstTick) setOldPosAndRot();
    }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) {
        this.yRot = yRot;
        if (firstTick) yRotO = yRot;
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) {
        this.xRot = xRot;
        if (firstTick) xRotO = xRot;
    }

    public void setPose(Pose pose) { this.pose = pose; }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public float getBbWidth() { return getDimensions(pose).width(); }

    public float getBbHeight() { return getDimensions(pose).height(); }

    public final float getEyeHeight() { return getDimensions(pose).eyeHeight(); }

    public double getEyeY() { return getY() + getEyeHeight(); }

    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public final Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0, getEyeHeight(), 0); }

    // Yaw 0 looks toward +Z (south), yaw 90 toward -X (west); positive pitch looks down.
    public Vec3 getViewVector(float partialTick) {
        float pitch = Mth.lerp(partialTick, xRotO, xRot) * Mth.DEG_TO_RAD;
        float yaw = -Mth.lerp(partialTick, yRotO, yRot) * Mth.DEG_TO_RAD;
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean isSpectator() { return false; }

    public boolean fireImmune() { return type.fireImmune(); }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    /**
     * The name here is the type's registry key as literal text; Minecraft uses a custom name if
     * set, else the type's translated description.
     */
    public Component getName() { return Component.literal(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type))); }

    public Component getDisplayName() { return getName(); }

    public void remove(RemovalReason reason) {
        // Only the reason is stored here; Minecraft's remove also dismounts riders and tells the
        // level the entity is gone.
        if (removalReason == null) removalReason = reason;
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public boolean isRemoved() { return removalReason != null; }

    public boolean isAlive() { return !isRemoved(); }

    // NeoForge: data that other code keeps on the entity, saved with it.
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Only position, rotation, UUID and NeoForge data are written; Minecraft also saves
        // motion, fall distance, fire, air and more.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(yRot));
        rotation.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rotation);
        tag.putUUID("UUID", uuid);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    public enum RemovalReason {
        /**
         * Minecraft also has KILLED, UNLOADED_TO_CHUNK and CHANGED_DIMENSION.
         */
        DISCARDED,
        UNLOADED_WITH_PLAYER
    }
}
