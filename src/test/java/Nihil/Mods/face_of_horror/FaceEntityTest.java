/*
 * Tests the Face entity in a TestGame world: how spotting triggers the scare, how its lifespan
 * ends, what happens when it reaches its player, how it saves and loads, and how the client
 * renders it. The tests reuse JumpscareCampaignTest's S, join, until and face through the static
 * import. spawn places a Face at x 0.5, y 64 and the given z, aimed at the game's player. Tests
 * that change a server setting such as enableDisappearAnimations set it themselves before they
 * rely on it.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.JumpscareCampaignTest.*;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Client.ModRenderTypes;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.FaceEntity.DisappearAnimation;
import Nihil.Mods.face_of_horror.Events.JumpscarePositionFinder;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ModEntities;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FaceEntityTest {
    static FaceEntity spawn(TestGame g, double z) {
        return FaceEntity.spawnAt(g.level, new Vec3(0.5, 64, z), g.player);
    }

    @Test // the campaign's Face at 8..16, once its player turns to it: spotted, paralysis, jumpscare sound, the campaign ends
    void spottedFaceScaresItsPlayerAndEndsTheCampaign() {
        try (TestGame g = TestGame.open()) {
            g.fill(12, 64, 0, 12, 64, 0, Blocks.STONE.defaultBlockState());
            // Replaces the world's player with P2 at day time 38000, pitching straight down (xRot
            // 90) so that no Face is in view.
            ServerPlayer p = join(g, 1, 5, 38000, 90);
            S.applyParalysis.set(true);
            until(g, 1500, () -> face(g) != null);
            FaceEntity f1 = face(g);
            // Waits for a second Face distinct from the first. According to the campaign test,
            // that second Face is the one in the 8..16 range.
            until(g, 200, () -> face(g) != null && face(g) != f1);
            FaceEntity f = face(g);
            assertFalse(f.hasBeenSpotted() || p.hasEffect(ModEffects.PARALYSIS));
            // Yaw follows Minecraft's convention, which looks along (-sin yaw, cos yaw), so
            // atan2(px - fx, fz - pz) faces the Face. For example, a Face 10 blocks straight along
            // +z gives atan2(0, 10) = 0°. Pitch 0 keeps the view level.
            p.moveTo(p.getX(), p.getY(), p.getZ(), (float) Math.toDegrees(Math.atan2(p.getX() - f.getX(), f.getZ() - p.getZ())), 0);
            // A single tick is enough for the server to see that the Face is in view and react to
            // it.
            g.tick(1);
            assertTrue(f.hasBeenSpotted() && p.hasEffect(ModEffects.PARALYSIS));
            assertTrue(TestGame.heard(p, SoundRegistry.JUMPSCARE.get()));
            // A zero time since the last jumpscare means the scare was just counted, which is how
            // the end of the campaign shows.
            assertEquals(0, JumpscarePositionFinder.getTimeSinceLastJumpscare(p));
        }
    }

    @Test // a light block where it stands; at the end of its lifespan the light goes, a disappear animation (its sound), then removal; none when off
    void lifespanEndsWithADisappearAnimation() {
        try (TestGame g = TestGame.open()) {
            S.enableDisappearAnimations.set(true);
            // setLifespan returns the same Face, so here it lives 5 ticks.
            FaceEntity f = spawn(g, -9.5).setLifespan(5);
            BlockPos lp = f.blockPosition();
            g.tick(1);
            assertTrue(g.level.getBlockState(lp).is(Blocks.LIGHT));
            // Five ticks in all have now passed, matching the lifespan, so the light should be
            // gone and the animation started.
            g.tick(4);
            DisappearAnimation a = f.getDisappearAnimation();
            assertTrue(f.isDisappearing() && !f.isRemoved());
            assertTrue(g.level.getBlockState(lp).isAir());
            // VANISH has no sound to check. MOCKING_SHAKE plays the giggle and any other animation
            // plays the death sound.
            if (a != DisappearAnimation.VANISH)
                assertTrue(TestGame.heard(g.player, (a == DisappearAnimation.MOCKING_SHAKE ? SoundRegistry.GIGGLE : SoundRegistry.DEATH).get()));
            // Removal comes one tick after the animation's duration, and the two asserts that
            // follow pin that exact tick.
            g.tick(a.getDurationTicks());
            assertFalse(f.isRemoved());
            g.tick(1);
            assertTrue(f.isRemoved());
            S.enableDisappearAnimations.set(false);
            // With animations off, the same 5-tick lifespan ends in plain removal, without a
            // disappearing phase.
            FaceEntity h = spawn(g, -9.5).setLifespan(5);
            g.tick(5);
            assertTrue(h.isRemoved() && !h.isDisappearing());
        }
    }

    @Test // a Face reaching its player: gone, an XP orb, flames and the death sound; the 10th collision completes confrontation_mastery, not the 9th
    void collisionsAndTheTenthAwardsConfrontationMastery() {
        try (TestGame g = TestGame.open()) {
            ServerPlayer p = g.player;
            AdvancementHolder adv = g.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("face_of_horror", "confrontation_mastery"));
            for (int i = 0; i < 10; i++) {
                // Checked before each spawn, so on the last pass (i = 9) it is still false after
                // nine collisions. Only the tenth collision can then complete it.
                assertFalse(p.getAdvancements().getOrStartProgress(adv).isDone(), "after " + i);
                // Spawning at the player's own position counts as reaching the player, and one
                // tick later the Face is removed.
                FaceEntity f = FaceEntity.spawnAt(g.level, p.position(), p);
                g.tick(1);
                assertTrue(f.isRemoved());
            }
            assertTrue(p.getAdvancements().getOrStartProgress(adv).isDone());
            // One experience orb is left per collision, ten in all.
            assertEquals(10, g.level.getAllEntities().stream().filter(e -> e instanceof ExperienceOrb).count());
            assertTrue(p.connection.sent.stream().anyMatch(k -> k instanceof ClientboundLevelParticlesPacket q && q.particle() == ParticleTypes.FLAME));
            assertTrue(TestGame.heard(p, SoundRegistry.DEATH.get()));
        }
    }

    @Test // saveWithoutId then load on a new Face: the same state, its light block included (discarding the copy clears the light)
    void saveAndLoadKeepItsState() {
        try (TestGame g = TestGame.open()) {
            FaceEntity f = spawn(g, 6.5);
            // Gives the Face one tick to be spotted and to place its light block, so both end up
            // in the saved tag.
            g.tick(1);
            CompoundTag t = f.saveWithoutId(new CompoundTag());
            FaceEntity c = new FaceEntity(ModEntities.JUMPSCARE.get(), g.level);
            c.load(t);
            assertTrue(c.hasBeenSpotted());
            // Saving the loaded copy again must give an equal tag, which shows that every saved
            // field round-trips.
            assertEquals(t, c.saveWithoutId(new CompoundTag()));
            assertTrue(g.level.getBlockState(f.blockPosition()).is(Blocks.LIGHT));
            // The copy carries the original's light position, so discarding it clears the light at
            // the original's block.
            c.discard();
            assertTrue(g.level.getBlockState(f.blockPosition()).isAir());
        }
    }

    @Test // the client draws it as one quad with the picker's texture for that Face
    void rendererDrawsThePickersTexture() {
        try (TestGame g = TestGame.open()) {
            FaceEntity f = spawn(g, 8.5);
            TestGame.MC.renderFrame(0);
            // Four vertices under the render type keyed by the picker's texture for this UUID make
            // exactly one quad.
            assertEquals(4, TestGame.MC.bufferSource.vertices.get(ModRenderTypes.face(JumpscareTexturePicker.forEntity(f.getUUID()))).size());
        }
    }

    @Test // a spotted Face seen from above tilts back: blocks under the line of sight leave it in place, blocks in its top move it
    void spottedFaceSeenFromAboveMovesOnlyWhenItsTopIsHidden() {
        try (TestGame g = TestGame.open()) {
            // The player stands 8 blocks above the Face's feet, pitched 55° down, so the Face is
            // seen from above.
            g.player.moveTo(0.5, 72, 0.5, 0, 55);
            FaceEntity f = spawn(g, 6.5);
            g.tick(1);
            assertTrue(f.hasBeenSpotted());
            String clear = quad(f);
            g.fill(-1, 66, 5, 1, 66, 5, Blocks.STONE.defaultBlockState());
            assertEquals(clear, quad(f));
            g.fill(-1, 66, 7, 1, 66, 7, Blocks.STONE.defaultBlockState());
            // A row at z 7 covers the top of the tilted Face, which changes its vertices.
            assertNotEquals(clear, quad(f));
        }
    }

    /**
     * Renders a frame and returns the Face's vertex list as text, so any change in vertex
     * positions shows up when two results are compared. No tick is needed between a block change
     * and a render.
     */
    static String quad(FaceEntity f) {
        TestGame.MC.renderFrame(0);
        return TestGame.MC.bufferSource.vertices.get(ModRenderTypes.face(JumpscareTexturePicker.forEntity(f.getUUID()))).toString();
    }
}
