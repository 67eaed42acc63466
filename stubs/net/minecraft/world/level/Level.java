// Stand-in for Minecraft's Level (host stub): an in-memory block world (build height -64..319) with entities, time and light.
// A client level made with Level(source, true) shares the blocks, block entities, entities and time of its source.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.HostLog;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    @Nullable private final Level source;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, Integer> lights;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final List<Entity> entities;
    private long gameTime, dayTime;
    private int topY = -64;

    protected Level(@Nullable Level source, boolean isClientSide) {
        this.isClientSide = isClientSide;
        this.source = source;
        blocks = source == null ? new HashMap<>() : source.blocks;
        lights = source == null ? new HashMap<>() : source.lights;
        blockEntities = source == null ? new HashMap<>() : source.blockEntities;
        entities = source == null ? new ArrayList<>() : source.entities;
    }

    public boolean isClientSide() { return isClientSide; }

    public RandomSource getRandom() { return random; }

    @Nullable public MinecraftServer getServer() { return null; }

    /**
     * A level with no source gives null here, whereas a Minecraft level always has its registries.
     */
    @Nullable public HolderLookup.Provider registryAccess() { return source == null ? null : source.registryAccess(); }

    // a level that shares its source's storage also shares its clock and height bound
    private Level root() { return source == null ? this : source.root(); }

    public long getGameTime() { return root().gameTime; }

    public void setGameTime(long time) { root().gameTime = time; }

    public long getDayTime() { return root().dayTime; }

    public void setDayTime(long time) { root().dayTime = time; }

    public int getMoonPhase() { return (int) Math.floorMod(getDayTime() / 24000L, 8L); }

    // 0 while the sun is up (day times 0..12000), rising to 11 over the 1500 ticks of dusk, back to 0 over the 1500 before dawn
    public int getSkyDarken() {
        long fromNoon = Math.abs(Math.floorMod(getDayTime() + 6000, 24000L) - 12000);
        return (int) Math.max(0, Math.min(11, (fromNoon - 6000) * 11 / 1500));
    }

    public boolean isDay() { return getSkyDarken() < 4; }

    // blocks
    public int getMinBuildHeight() { return -64; }

    /**
     * The build limits are fixed at -64 and 320 for every level, whereas Minecraft takes them from
     * the dimension type.
     */
    public int getMaxBuildHeight() { return 320; }

    /**
     * Every chunk and position counts as loaded in this stub.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    // stand-in: the live block entities (a client level sees its source's)
    public Collection<BlockEntity> getBlockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Only flag 2 is read, to call sendBlockUpdated, so neighbours are not notified and no
     * placement or removal hooks run, unlike Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight() || old.equals(state)) return false;
        pos = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        if (state.isAir()) blocks.remove(pos);
        else {
            blocks.put(pos, state);
            root().topY = Math.max(root().topY, pos.getY());
        }
        int light = state.getLightEmission();
        if (light > 0) lights.put(pos, light);
        else lights.remove(pos);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && (old.getBlock() != state.getBlock() || !state.hasBlockEntity())) {
            be.setRemoved();
            blockEntities.remove(pos);
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        HostLog.log("block set " + pos.getX() + "," + pos.getY() + "," + pos.getZ() + " " + BuiltInRegistries.BLOCK.getKey(state.getBlock()));
        if ((flags & 2) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    // y just above the highest block of the column that blocks motion, or the bottom of the world
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type counts only blocks with collision, whereas
        // Minecraft's types differ, for example in counting fluids.
        for (int y = root().topY; y >= getMinBuildHeight(); y--)
            if (getBlockState(new BlockPos(x, y, z)).blocksMotion()) return y + 1;
        return getMinBuildHeight();
    }

    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }

    // sky: 15 open to the sky, else 0; block: the strongest emitter minus its manhattan distance
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Solid blocks block neither layer here, so block light reaches through walls and sky
        // light never spreads sideways under a roof.
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        for (Map.Entry<BlockPos, Integer> e : lights.entrySet()) best = Math.max(best, e.getValue() - e.getKey().distManhattan(pos));
        return best;
    }

    // no block collision box intersects the box (entities do not count here)
    public boolean noCollision(AABB box) {
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    for (AABB c : getBlockState(p).getCollisionShape(this, p).move(x, y, z).toAabbs()) if (c.intersects(box)) return false;
                }
        return true;
    }

    // walks the cells along the segment in order; the first shape (of the context's kind) that the segment meets is the hit
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 a = ctx.getFrom(), b = ctx.getTo();
        double[] o = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z}, next = new double[3], delta = new double[3];
        int[] cell = new int[3], step = new int[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(o[i]);
            step[i] = (int) Math.signum(d[i]);
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(d[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i];
        }
        while (true) {
            BlockPos p = new BlockPos(cell[0], cell[1], cell[2]);
            if (ctx.getBlockShape(getBlockState(p), this, p).clip(a, b, p)) return new BlockHitResult(false);
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[i] > 1) return new BlockHitResult(true);
            next[i] += delta[i];
            cell[i] += step[i];
        }
    }

    // entities
    public boolean addFreshEntity(Entity entity) {
        // Always true, even for an entity already present, whereas Minecraft's server level
        // refuses an entity whose UUID is already in use.
        if (!entities.contains(entity)) {
            entities.add(entity);
            HostLog.log("entity added " + describe(entity));
        }
        return true;
    }

    protected static String describe(Entity e) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + String.format(Locale.ROOT, " at %.2f,%.2f,%.2f", e.getX(), e.getY(), e.getZ());
    }

    public List<Entity> getAllEntities() { return entities.stream().filter(e -> !e.isRemoved()).toList(); }

    @Nullable public Entity getEntity(UUID id) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public List<? extends Player> players() {
        return getAllEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    @Nullable public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    // one game tick: clocks, block entity tickers, entities, then the removed entities leave
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        setGameTime(getGameTime() + 1);
        // Day time always advances here, whereas Minecraft skips it when the daylight cycle game
        // rule is off.
        setDayTime(getDayTime() + 1);
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            BlockEntityTicker ticker = state.getBlock() instanceof EntityBlock eb ? eb.getTicker(this, state, be.getType()) : null;
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(e -> {
            if (e.isRemoved()) HostLog.log("entity removed " + describe(e));
            return e.isRemoved();
        });
    }

    // sounds: only a server level sends them (to its players)
    public void playSeededSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                float volume, float pitch, long seed) {}

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSeededSound(except, x, y, z, sound, source, volume, pitch, random.nextLong());
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
}
