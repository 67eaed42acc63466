package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Events.JumpscarePositionFinder;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class JumpscareCampaignTest {
    static final JumpscareConfig.ServerConfig S = JumpscareConfig.SERVER;

    // sets the config (variation 0) and day time, then P2 logs in at 0.5,64,0.5 in place of the world's player
    static ServerPlayer join(TestGame g, int def, int full, long dayTime, float xRot) {
        S.defaultIntervalMinutes.set(def);
        S.fullMoonIntervalMinutes.set(full);
        S.enableSpecialFullMoonFaceSpawnTime.set(true);
        S.increaseIntervalWithDays.set(true);
        S.variationSeconds.set(0);
        g.level.setDayTime(dayTime);
        g.server.getPlayerList().remove(g.player);
        ServerPlayer p = new ServerPlayer(g.server, g.level, "P2");
        p.moveTo(0.5, 64, 0.5, 0, xRot);
        g.server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    static long until(TestGame g, int max, BooleanSupplier c) {
        for (int i = 0; i < max; i++) {
            g.tick(1);
            if (c.getAsBoolean()) return g.level.getGameTime();
        }
        return fail("not within " + max + " ticks");
    }

    static FaceEntity face(TestGame g) {
        return (FaceEntity) g.level.getAllEntities().stream().filter(e -> e instanceof FaceEntity).findFirst().orElse(null);
    }

    static double dist(Entity a, Entity b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    static long corner(TestGame g) {
        g.log.clear();
        return until(g, 4000, () -> g.log.stream().anyMatch(l -> l.endsWith("face_of_horror:corner_jumpscare")));
    }

    @Test // no corner, not spotted: after the cooldown a Face at 16..32, gone after its window, one at 8..16, then the particle scare and a new cooldown
    void unspottedFacesWalkTheRangesThenParticleScare() {
        try (TestGame g = TestGame.open()) {
            g.fill(12, 64, 0, 12, 64, 0, Blocks.STONE.defaultBlockState());
            ServerPlayer p = join(g, 1, 5, 38000, 90);
            long t0 = g.level.getGameTime();
            long t1 = until(g, 1500, () -> face(g) != null);
            FaceEntity f1 = face(g);
            assertTrue(t1 > t0 + 1200 && t1 <= t0 + 1381, "after " + (t1 - t0));
            assertTrue(dist(p, f1) >= 16, "at " + dist(p, f1));
            long t2 = until(g, 200, () -> face(g) != null && face(g) != f1);
            FaceEntity f2 = face(g);
            assertEquals(t1 + 120, t2);
            assertTrue(f1.isRemoved());
            assertTrue(dist(p, f2) >= 8 && dist(p, f2) <= 16, "at " + dist(p, f2));
            long t3 = until(g, 200, () -> p.connection.sent.stream().anyMatch(k -> k instanceof ClientboundLevelParticlesPacket q
                    && q.particle() == ParticleRegistry.JUMPSCARE_PARTICLE.get()));
            assertEquals(t2 + 140, t3);
            assertTrue(f2.isRemoved() && face(g) == null);
            assertTrue(p.hasEffect(ModEffects.PARALYSIS));
            assertEquals(0, JumpscarePositionFinder.getTimeSinceLastJumpscare(p));
            assertTrue(until(g, 1500, () -> face(g) != null) >= t3 + 1200);
            FaceEntity f3 = face(g);
            g.server.getPlayerList().remove(p);
            assertTrue(f3.isRemoved());
        }
    }

    @Test // by day the sunlit spot at 8..16 is refused and no range has a spot: a Face in direct view, spotted, ends the campaign
    void daylightRefusesSurfaceThenDirectViewFace() {
        try (TestGame g = TestGame.open()) {
            g.fill(12, 64, 0, 12, 64, 0, Blocks.STONE.defaultBlockState());
            ServerPlayer p = join(g, 1, 5, 1000, -90);
            until(g, 1500, () -> face(g) != null);
            FaceEntity f = face(g);
            assertTrue(dist(p, f) < 1 && f.getY() > p.getEyeY() + 3, "at " + f.position());
            g.tick(1);
            assertTrue(f.hasBeenSpotted());
            assertEquals(0, JumpscarePositionFinder.getTimeSinceLastJumpscare(p));
        }
    }

    @Test // full-moon night: the full-moon interval; special timing off after 6 days: default + 1 minute, from the end of each scare
    void cooldownFollowsTheConfig() {
        try (TestGame g = TestGame.open()) {
            g.fill(0, 64, 12, 0, 65, 12, Blocks.STONE.defaultBlockState());
            join(g, 2, 1, 14000, 0);
            assertEquals(g.level.getGameTime() + 1200, corner(g));
            g.tick(60);
            S.enableSpecialFullMoonFaceSpawnTime.set(false);
            g.level.setGameTime(g.level.getGameTime() + 6 * 24000);
            long a = corner(g);
            assertEquals(a + 3600, corner(g));
        }
    }

    @Test // the finder keeps the best of more than 40 spots (corners over sides), and samples the path by the blocks it crosses
    void positionFinderKeepsTheBestSpotsAndSeesPastNegativeCoordinates() {
        try (TestGame g = TestGame.open()) {
            g.level.setDayTime(6000);
            BlockState stone = Blocks.STONE.defaultBlockState();
            g.fill(5, 64, -4, 5, 68, 4, stone);
            g.fill(-4, 64, 5, 4, 68, 5, stone);
            g.fill(4, 64, 0, 4, 68, 0, stone);
            for (int i = 0; i < 20; i++) {
                BlockPos pos = JumpscarePositionFinder.findBestJumpscarePosition(g.player, g.level, JumpscarePositionFinder.getSearchRange(2));
                assertTrue(pos.getX() == 4 && (Math.abs(pos.getZ()) == 1 || pos.getZ() == 4), "at " + pos);
            }
            // a side spot in plain sight from -10.5,-10.5, with two blocks beside the start of the path
            g.player.moveTo(-10.5, 64, -10.5, 0, 0);
            g.fill(-10, 65, -10, -10, 65, -9, stone);
            g.fill(-12, 65, -5, -12, 65, -5, stone);
            assertNotNull(JumpscarePositionFinder.findBestJumpscarePosition(g.player, g.level, JumpscarePositionFinder.getSearchRange(2), false));
        }
    }
}
