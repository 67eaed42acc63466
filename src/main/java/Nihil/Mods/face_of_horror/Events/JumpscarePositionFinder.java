/*
 * Chooses where a horror face should appear near a player. The main path scans square rings of
 * cells at growing horizontal distance and at seven heights around eye level. It keeps cells that
 * are empty or rail and that touch an occluding wall, scores them on light, corner shape and how
 * many blocks hide them from the eye, and picks at random among the best. Two more entry points
 * find a clear spot straight ahead in view, or a two-high wall corner ahead. Callers step through
 * three search ranges by stage index, and a last-jumpscare tick is kept in the player's persistent
 * data.
 */
package Nihil.Mods.face_of_horror.Events;

import java.util.Collections;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Uses a scoring system to find jumpscare positions based on:
 * - Corner detection (positions near walls form corners)
 * - Occlusion (blocks between jumpscare and player)
 * - Lighting conditions
 */
public class JumpscarePositionFinder {
    private static final int CHECK_RADIUS = 15;
    /**
     * Ordered from far to near, so a higher stage index means a tighter search closer to the
     * player; stages are read only through getSearchRange, which clamps the index.
     */
    private static final SearchRange[] DYNAMIC_SEARCH_RANGES = new SearchRange[] {
            new SearchRange(16, 32),
            new SearchRange(8, 16),
            new SearchRange(4, 8)
    };
    /**
     * Combined light at or between these bounds, on the 0..1 scale from getLightLevel, earns the
     * full light score; outside it the score falls off linearly.
     */
    private static final float MIN_LIGHT_LEVEL = 0.3f;
    private static final float MAX_LIGHT_LEVEL = 0.6f;
    private static final String LAST_JUMPSCARE_TAG = "LastJumpscareTime";

    /**
     * One generator shared by every search: result picking, fallback side and the start distance
     * in findWallCorner.
     */
    private static final Random random = new Random();
    private static final int MAX_GOOD_CANDIDATES = 20; // Maximum good candidates to consider
    private static final float GOOD_CANDIDATE_THRESHOLD = 0.7f; // Score threshold for "good"

    /**
     * Uses stage 0, the 16 to 32 block range.
     */
    public static BlockPos findBestJumpscarePosition(Player player, Level level) {
        return findBestJumpscarePosition(player, level, getSearchRange(0));
    }

    public static BlockPos findBestJumpscarePosition(Player player, Level level, SearchRange searchRange) {
        // With fallback enabled this overload never returns null, because getFallbackPosition
        // always builds a position.
        return findBestJumpscarePosition(player, level, searchRange, true);
    }

    @Nullable
    public static BlockPos findBestJumpscarePosition(Player player, Level level, SearchRange searchRange, boolean allowFallback) {
        Vec3 playerPos = player.position();
        BlockPos playerBlockPos = player.blockPosition();

        // Negated score makes the head the highest score, so peek and poll give the best candidate
        // first.
        PriorityQueue<JumpscareCandidate> topCandidates = new PriorityQueue<>(Comparator.comparingDouble(c -> -c.score));
        BlockChecker blockChecker = new BlockChecker(level);

        // Distances grow outward, so near cells are scored first and the early stop below skips
        // the far rings.
        for (int dist = searchRange.minDistance; dist <= searchRange.maxDistance; dist++) {
            // Early termination: if we have enough good candidates, stop searching
            if (topCandidates.size() >= MAX_GOOD_CANDIDATES && topCandidates.peek().score >= GOOD_CANDIDATE_THRESHOLD) {
                break;
            }

            for (int y = -3; y <= 3; y++) {
                // Layers run from three below to three above eye level, so seven heights are
                // scanned per ring.
                final int posY = Mth.floor(playerPos.y + y + player.getEyeHeight());
                searchDistanceRing(dist, posY, player, playerBlockPos, level, topCandidates, blockChecker, searchRange);
            }
        }

        if (topCandidates.isEmpty()) {
            // Null is returned only when fallback is disabled and no cell scored above 0.4.
            return allowFallback ? getFallbackPosition(player, searchRange) : null;
        }

        // Pick uniformly at random among the highest-scoring candidates
        int selectFromTop = Math.min(topCandidates.size(), 10);
        JumpscareCandidate[] bestCandidates = new JumpscareCandidate[selectFromTop];

        // Each poll removes the current best, so the array fills in descending score order.
        for (int i = 0; i < selectFromTop; i++) {
            bestCandidates[i] = topCandidates.poll();
        }

        return bestCandidates[random.nextInt(selectFromTop)].position;
    }

    /**
     * Visits only the outline of a square of half-width dist around the player, then filters it by
     * true distance, since square corners lie farther than dist.
     */
    private static void searchDistanceRing(int dist, int posY, Player player, BlockPos playerBlockPos,
                                           Level level, PriorityQueue<JumpscareCandidate> candidates,
                                           BlockChecker blockChecker, SearchRange searchRange) {
        Vec3 playerPos = player.position();
        for (int x = -dist; x <= dist; x++) {
            for (int z = -dist; z <= dist; z++) {
                if (Math.abs(x) == dist || Math.abs(z) == dist) {
                    int posX = Mth.floor(playerPos.x + x);
                    int posZ = Mth.floor(playerPos.z + z);
                    BlockPos pos = new BlockPos(posX, posY, posZ);

                    // Distance is measured to the player's block and includes the height offset.
                    // Example: in the 16 to 32 range, cell x=32, z=32 at eye height gives about
                    // 2048, above 32*32=1024, so it is skipped.
                    double distSq = pos.distSqr(playerBlockPos);
                    if (distSq < searchRange.minDistance * searchRange.minDistance ||
                            distSq > searchRange.maxDistance * searchRange.maxDistance) {
                        continue;
                    }

                    if (blockChecker.isValidBlock(pos) && isPotentialPosition(pos, blockChecker)) {
                        float score = evaluatePosition(pos, player, level, blockChecker);
                        // Any cell that passes isPotentialPosition has a corner score of at least
                        // 0.3. A three-sided pocket with heavy occlusion reaches at most
                        // 0.165+0.105+0.1=0.37 and is dropped here, while a one-wall cell with a
                        // clear view gets 0.22+0.21 plus light and passes.
                        if (score > 0.4f) {
                            candidates.add(new JumpscareCandidate(pos, score));
                            // Cap the queue size by removing its lowest score (the head is the best)
                            if (candidates.size() > MAX_GOOD_CANDIDATES * 2) {
                                // Collections.min scans the whole queue; the size stays at most
                                // 40.
                                candidates.remove(Collections.min(candidates, Comparator.comparingDouble(c -> c.score)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A cell qualifies when at least one horizontal neighbour is both non-passable (not empty, not
     * rail) and occluding, that is, a wall beside it.
     */
    private static boolean isPotentialPosition(BlockPos pos, BlockChecker blockChecker) {
        BlockPos[] adjacentPositions = {
                pos.north(), pos.south(), pos.east(), pos.west()
        };

        for (BlockPos adjacent : adjacentPositions) {
            if (!blockChecker.isValidBlock(adjacent) && blockChecker.canOcclude(adjacent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The weights 0.1, 0.55 and 0.35 add to 1.0, so the score lies in 0..1. Example: light 0.15
     * gives 0.5*0.1=0.05, a perfect corner adds 0.55 and one hiding block adds 0.35, for 0.95.
     */
    private static float evaluatePosition(BlockPos pos, Player player, Level level, BlockChecker blockChecker) {
        float score = 0.0f;

        // Lighting (0.1 weight)
        float lightLevel = getLightLevel(level, pos);
        float lightScore;
        if (lightLevel < MIN_LIGHT_LEVEL) {
            lightScore = lightLevel / MIN_LIGHT_LEVEL;
        } else if (lightLevel > MAX_LIGHT_LEVEL) {
            // Example: light 0.8 gives 1-(0.2/0.4)=0.5; at full light the score reaches 0.
            lightScore = 1.0f - Math.min(1.0f, (lightLevel - MAX_LIGHT_LEVEL) / (1.0f - MAX_LIGHT_LEVEL));
        } else {
            lightScore = 1.0f;
        }
        score += lightScore * 0.1f;

        // Combined corner and occlusion evaluation
        float[] cornerAndOcclusionScores = calculateCornerAndOcclusionScores(pos, player, level, blockChecker);
        score += cornerAndOcclusionScores[0] * 0.55f; // Corner score
        score += cornerAndOcclusionScores[1] * 0.35f; // Occlusion score

        return score;
    }

    private static float[] calculateCornerAndOcclusionScores(BlockPos pos, Player player, Level level, BlockChecker blockChecker) {
        // Both scores are computed together so evaluatePosition can weight them separately.
        float[] results = new float[2]; // [corner_score, occlusion_score]

        // Calculate corner score
        int solidBlocksCount = 0;
        // A side counts as wall by the same test isPotentialPosition uses, so the two always
        // agree.
        boolean hasNorth = !blockChecker.isValidBlock(pos.north()) && blockChecker.canOcclude(pos.north());
        boolean hasSouth = !blockChecker.isValidBlock(pos.south()) && blockChecker.canOcclude(pos.south());
        boolean hasEast = !blockChecker.isValidBlock(pos.east()) && blockChecker.canOcclude(pos.east());
        boolean hasWest = !blockChecker.isValidBlock(pos.west()) && blockChecker.canOcclude(pos.west());

        if (hasNorth) solidBlocksCount++;
        if (hasSouth) solidBlocksCount++;
        if (hasEast) solidBlocksCount++;
        if (hasWest) solidBlocksCount++;

        if (solidBlocksCount == 2) {
            // Any two adjacent sides form an L-shaped corner; the only other pairs with two walls
            // are north-south and east-west.
            if ((hasNorth && hasEast) || (hasNorth && hasWest) || (hasSouth && hasEast) || (hasSouth && hasWest)) {
                results[0] = 1.0f; // Perfect corner
            } else {
                results[0] = 0.7f; // Opposite walls
            }
        } else if (solidBlocksCount == 1) {
            results[0] = 0.4f; // Side position
        } else if (solidBlocksCount >= 3) {
            // A cell walled on three or four sides ranks below a single wall.
            results[0] = 0.3f; // Enclosed on three or more sides
        } else {
            results[0] = 0.0f; // Open space
        }

        // Calculate occlusion score with early termination
        Vec3 playerEyePos = new Vec3(player.getX(), player.getY() + player.getEyeHeight(), player.getZ());
        Vec3 targetPos = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        Vec3 direction = targetPos.subtract(playerEyePos);
        double distance = direction.length();
        direction = direction.normalize();

        int blocksInPath = 0;
        final int maxBlocks = 2; // Early termination when too many blocks

        // Samples every half block from the eye toward the cell centre, stopping half a block
        // short so the target cell itself is not counted. The count is of sample points, so one
        // block crossed by two samples adds two.
        for (double d = 0.5; d < distance - 0.5; d += 0.5) {
            Vec3 checkPoint = playerEyePos.add(direction.scale(d));
            BlockPos checkPos = BlockPos.containing(checkPoint);

            if (!blockChecker.isValidBlock(checkPos)) {
                blocksInPath++;
                // Early termination - no point checking further
                if (blocksInPath > maxBlocks) {
                    // The loop stops at three hits, since every count of two or more scores the
                    // same.
                    break;
                }
            }
        }

        if (blocksInPath == 0) {
            // A clear view scores below a single hiding block but above heavier cover.
            results[1] = 0.6f; // Clear line of sight
        } else if (blocksInPath == 1) {
            results[1] = 1.0f; // 1 block - perfect occlusion
        } else {
            // For blocks 2+, they're already hidden but may be too obvious
            results[1] = 0.3f;
        }

        return results;
    }

    private static float getLightLevel(Level level, BlockPos pos) {
        int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
        // Sky light is reduced by the current sky darkening and may fall below zero; the max with
        // block light, which is never negative, keeps the result at zero or above.
        int skyLight = level.getBrightness(LightLayer.SKY, pos) - level.getSkyDarken();
        int combinedLight = Math.max(blockLight, skyLight);

        // Light values run 0 to 15, so this maps them onto 0..1.
        return combinedLight / 15.0f;
    }

    /**
     * Used when scoring finds nothing; no block at the result is checked.
     */
    private static BlockPos getFallbackPosition(Player player, SearchRange searchRange) {
        Vec3 lookVec = player.getLookAngle();
        Vec3 rightVec = lookVec.cross(new Vec3(0, 1, 0)).normalize();

        if (random.nextBoolean()) {
            rightVec = rightVec.scale(-1);
        }

        // Example: in the 16 to 32 range this is 22.4 blocks along the look vector and 19.2 to a
        // random side, lifted by 0.8 of the eye height.
        Vec3 position = player.position()
                .add(lookVec.scale(searchRange.maxDistance * 0.7))
                .add(rightVec.scale(searchRange.maxDistance * 0.6))
                .add(0, player.getEyeHeight() * 0.8, 0);

        return BlockPos.containing(position);
    }

    public static SearchRange getSearchRange(int rangeStage) {
        // Out-of-range stages are clamped. Example: stage 5 gives stage 2, the 4 to 8 range, and
        // -1 gives stage 0.
        int clampedStage = Math.max(0, Math.min(rangeStage, DYNAMIC_SEARCH_RANGES.length - 1));
        return DYNAMIC_SEARCH_RANGES[clampedStage];
    }

    public static int getSearchRangeCount() {
        return DYNAMIC_SEARCH_RANGES.length;
    }

    public static int nextSearchRangeStage(int rangeStage) {
        // Saturates at the last stage, so repeated calls stay on the nearest range.
        return Math.min(rangeStage + 1, DYNAMIC_SEARCH_RANGES.length - 1);
    }

    public static int resetSearchRangeStage() {
        return 0;
    }

    @Nullable
    public static Vec3 findUnobstructedViewPosition(Player player, Level level) {
        Vec3 eyePosition = player.getEyePosition(1.0f);
        Vec3 lookDirection = player.getViewVector(1.0f).normalize();
        Vec3 rightDirection = lookDirection.cross(new Vec3(0, 1, 0));

        // Looking straight up or down makes the cross product vanish, so the side axis is rebuilt
        // from the yaw alone.
        if (rightDirection.lengthSqr() < 1.0e-6) {
            Vec3 horizontalLook = Vec3.directionFromRotation(0.0f, player.getYRot());
            rightDirection = horizontalLook.cross(new Vec3(0, 1, 0));
        }

        rightDirection = rightDirection.normalize();

        // Tried farthest first and centre before sides, so the first passing spot is the farthest
        // one; 15 spots in all before null.
        double[] distances = {6.0, 5.0, 4.0, 3.0, 2.0};
        double[] sideOffsets = {0.0, 0.75, -0.75};

        for (double distance : distances) {
            // Example: at 6 blocks the scale is 2+2*(6/16)=2.75; the 16 cap is never reached with
            // these distances.
            double renderedScale = 2.0 + 2.0 * Math.min(distance / 16.0, 1.0);

            for (double sideOffset : sideOffsets) {
                Vec3 renderedCenter = eyePosition.add(lookDirection.scale(distance)).add(rightDirection.scale(sideOffset));
                // The face is centred on the view line, so its base sits half a scale below the
                // centre.
                Vec3 basePosition = renderedCenter.subtract(0, renderedScale * 0.5, 0);

                if (isUnobstructedFacePosition(player, level, eyePosition, lookDirection, rightDirection, basePosition, renderedScale)) {
                    return basePosition;
                }
            }
        }

        return null;
    }

    private static boolean isUnobstructedFacePosition(Player player, Level level, Vec3 eyePosition, Vec3 lookDirection, Vec3 rightDirection, Vec3 basePosition, double renderedScale) {
        BlockPos baseBlock = BlockPos.containing(basePosition);
        // An unloaded chunk, or a solid block at the base or just above it, rules the spot out
        // before the costlier checks.
        if (!level.hasChunkAt(baseBlock) || !level.isEmptyBlock(baseBlock) || !level.isEmptyBlock(baseBlock.above())) {
            return false;
        }

        // A 2x2x2 box from the base must be free of block collisions.
        AABB entitySpace = new AABB(
            basePosition.x - 1.0,
            basePosition.y,
            basePosition.z - 1.0,
            basePosition.x + 1.0,
            basePosition.y + 2.0,
            basePosition.z + 1.0
        );
        if (!level.noCollision(entitySpace)) {
            return false;
        }

        Vec3 entityEye = basePosition.add(0, 1.0, 0);
        Vec3 directionToEntity = entityEye.subtract(eyePosition).normalize();
        // A dot product above 0.9 keeps the spot within about 26 degrees of the view direction.
        if (lookDirection.dot(directionToEntity) <= 0.9) {
            return false;
        }

        // Five probes cover the bottom, the eye height, the top (capped at 2 blocks) and both
        // sides at 0.65 of the scale; every probe must be in clear view for the spot to pass.
        Vec3 lowerProbe = basePosition.add(0, 0.5, 0);
        Vec3 upperProbe = basePosition.add(0, Math.min(renderedScale, 2.0), 0);
        Vec3 leftProbe = basePosition.add(0, renderedScale * 0.65, 0).add(rightDirection.scale(-renderedScale * 0.4));
        Vec3 rightProbe = basePosition.add(0, renderedScale * 0.65, 0).add(rightDirection.scale(renderedScale * 0.4));

        return hasLineOfSight(eyePosition, lowerProbe, level)
            && hasLineOfSight(eyePosition, entityEye, level)
            && hasLineOfSight(eyePosition, upperProbe, level)
            && hasLineOfSight(eyePosition, leftProbe, level)
            && hasLineOfSight(eyePosition, rightProbe, level);
    }

    public static void saveLastJumpscareTime(Player player, long time) {
        CompoundTag persistentData = player.getPersistentData();
        // getCompound hands back a new empty tag when the key is absent, so the tag is put back to
        // store the value.
        CompoundTag data = persistentData.getCompound("PlayerPersisted");
        data.putLong(LAST_JUMPSCARE_TAG, time);
        persistentData.put("PlayerPersisted", data);
    }

    public static long getTimeSinceLastJumpscare(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.getCompound("PlayerPersisted");

        if (!data.contains(LAST_JUMPSCARE_TAG)) {
            // A player with no saved time reports the largest possible gap, so any cooldown
            // compared against it has passed.
            return Long.MAX_VALUE;
        }

        long lastJumpscareTime = data.getLong(LAST_JUMPSCARE_TAG);
        // The result is in game ticks, so the saved time must come from the same game-time clock.
        return player.level().getGameTime() - lastJumpscareTime;
    }

    public static class SearchRange {
        public final int minDistance;
        public final int maxDistance;

        /**
         * Private, so the only ranges are the three in DYNAMIC_SEARCH_RANGES; distances are in
         * blocks.
         */
        private SearchRange(int minDistance, int maxDistance) {
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
        }
    }

    private static class BlockChecker {
        private final Level level;

        public BlockChecker(Level level) {
            this.level = level;
        }

        /**
         * Passable here means air or a rail block; every wall test in this code pairs not-passable
         * with canOcclude.
         */
        public boolean isValidBlock(BlockPos pos) {
            if (isEmptyBlock(pos)) {
                return true;
            }
            return isRailBlock(pos);
        }

        public boolean isRailBlock(BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            return state.getBlock() instanceof RailBlock;
        }

        public boolean isEmptyBlock(BlockPos pos) {
            return level.isEmptyBlock(pos);
        }

        public boolean canOcclude(BlockPos pos) {
            return level.getBlockState(pos).canOcclude();
        }
    }

    private static class JumpscareCandidate {
        final BlockPos position;
        final float score;

        JumpscareCandidate(BlockPos position, float score) {
            this.position = position;
            this.score = score;
        }
    }

    @Nullable
    public static BlockPos findWallCorner(Player player, Level level) {
        BlockPos center = player.blockPosition();
        BlockChecker blockChecker = new BlockChecker(level);
        Vec3 eyePos = player.getEyePosition();

        int minDistance = 3;
        int maxDistance = 16;

        // nextInt(9) gives 0 to 8, so the scan starts at a random distance from 3 to 11 and never
        // looks nearer than that.
        int startOffset = random.nextInt(maxDistance / 2 + 1);
        int startDistance = minDistance + startOffset;

        Vec3 lookVec = player.getLookAngle();
        // The nearest direction can be UP or DOWN; then the forward step is zero and the sides are
        // north and south, so the scan runs along the z axis through the player.
        Direction lookDir = Direction.getNearest(lookVec.x, lookVec.y, lookVec.z);
        Direction[] sides = getPerpendicularDirections(lookDir);

        for (int dist = startDistance; dist <= maxDistance; dist++) {
            int dx = lookDir.getStepX() * dist;
            int dz = lookDir.getStepZ() * dist;

            // The lateral spread grows with distance: at distance 8 offsets run from -4 to 4 on
            // each side.
            for (int sideOffset = -dist / 2; sideOffset <= dist / 2; sideOffset++) {
                for (Direction side : sides) {
                    BlockPos basePos = center.offset(
                            dx + side.getStepX() * sideOffset,
                            0,
                            dz + side.getStepZ() * sideOffset
                    );

                    int playerY = Mth.floor(eyePos.y());

                    // Heights are tried from three below eye level upward, and the first corner
                    // found at any height is returned.
                    BlockPos pos = new BlockPos(basePos.getX(), playerY - 3, basePos.getZ());
                    BlockPos cornerPos = checkForCorner(pos, lookDir, blockChecker, eyePos, level);
                    if (cornerPos != null) return cornerPos;
                    pos = new BlockPos(basePos.getX(), playerY - 2, basePos.getZ());
                    cornerPos = checkForCorner(pos, lookDir, blockChecker, eyePos, level);
                    if (cornerPos != null) return cornerPos;
                    pos = new BlockPos(basePos.getX(), playerY - 1, basePos.getZ());
                    cornerPos = checkForCorner(pos, lookDir, blockChecker, eyePos, level);
                    if (cornerPos != null) return cornerPos;
                }
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos checkForCorner(BlockPos pos, Direction lookDir, BlockChecker blockChecker, Vec3 eyePos, Level level) {
        // The 2x2 square holds two near cells side by side and the two cells just past them in the
        // look direction.
        BlockPos[] positions = getSquarePositions(pos, lookDir);

        // Only the two near cells take turns as the wall; the far pair is never the wall.
        for (int solidIdx = 0; solidIdx < 2; solidIdx++) {
            boolean valid = true;

            for (int i = 0; i < 4; i++) {
                BlockPos currentPos = positions[i];
                boolean shouldBeSolid = (i == solidIdx);

                if (shouldBeSolid) {
                    // The wall must occlude at both the cell and the cell above, a two-high
                    // column; the other three cells must be passable at both heights.
                    if (!blockChecker.canOcclude(currentPos) || !blockChecker.canOcclude(currentPos.above())) {
                        valid = false;
                        break;
                    }
                } else {
                    if (!blockChecker.isValidBlock(currentPos) || !blockChecker.isValidBlock(currentPos.above())) {
                        valid = false;
                        break;
                    }
                }
            }

            if (valid) {
                // Returns the first passable cell, in square order, whose centre the player's eye
                // can see; if none is seen, the next wall choice is tried.
                for (int i = 0; i < 4; i++) {
                    if (i != solidIdx &&
                            blockChecker.isValidBlock(positions[i]) &&
                            blockChecker.isValidBlock(positions[i].above()) &&
                            hasLineOfSight(eyePos, Vec3.atCenterOf(positions[i]), level)) {
                        return positions[i];
                    }
                }
            }
        }
        return null;
    }

    private static BlockPos[] getSquarePositions(BlockPos center, Direction lookDir) {
        BlockPos[] positions = new BlockPos[4];
        Direction[] sides = getPerpendicularDirections(lookDir);

        positions[0] = center;
        // Only the first perpendicular side is used: east when facing north or south, north
        // otherwise.
        positions[1] = center.relative(sides[0]);
        positions[2] = center.relative(lookDir);
        positions[3] = center.relative(lookDir).relative(sides[0]);

        return positions;
    }

    private static Direction[] getPerpendicularDirections(Direction dir) {
        switch (dir) {
            case NORTH:
            case SOUTH:
                return new Direction[]{ Direction.EAST, Direction.WEST };
            case EAST:
            case WEST:
                return new Direction[]{ Direction.NORTH, Direction.SOUTH };
            default:
                // Vertical directions fall here and get the same sides as east and west.
                return new Direction[]{ Direction.NORTH, Direction.SOUTH };
        }
    }

    private static boolean hasLineOfSight(Vec3 start, Vec3 end, Level level) {
        ClipContext ctx = new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                CollisionContext.empty()
        );

        BlockHitResult result = level.clip(ctx);

        return result.getType() == HitResult.Type.MISS;
    }
}
