/*
 * Tests the two scare paths, the corner block and the face particle, in a TestGame: commands or
 * direct JumpscareSpawner calls trigger them, then the server state, effects and log are checked
 * and a rendered frame is searched for face quads. Each world puts the player looking east so a
 * wall built to the east lies in front of them.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Client.ModRenderTypes;
import Nihil.Mods.face_of_horror.Client.Particles.JumpscareParticle;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;
import Nihil.Mods.face_of_horror.Events.JumpscareSpawner;
import Nihil.Mods.face_of_horror.Registry.ModBlocks;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.ParticleRegistry;
import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CornerBlockScareTest {
    // A world whose player looks east (+X).
    static TestGame open() {
        TestGame g = TestGame.open();
        g.player.moveTo(0.5, 64, 0.5, -90, 0);
        return g;
    }

    // Vertices of face quads (face render type, a picker texture) in a fresh frame.
    static List<Vertex> faces() {
        TestGame.MC.renderFrame(0);
        // Keeps only buffers whose render type is exactly the face type for their texture and
        // whose texture is the default face or an indexed variant, so other geometry is ignored.
        return TestGame.MC.bufferSource.vertices.entrySet().stream().filter(e -> {
            ResourceLocation t = e.getKey().texture();
            return t != null && e.getKey().equals(ModRenderTypes.face(t))
                    && (t.equals(JumpscareTexturePicker.DEFAULT_FACE) || JumpscareTextures.getVariants().contains(t));
        }).flatMap(e -> e.getValue().stream()).toList();
    }

    @Test // corner scare: block placed facing the player, paralysis, sounds, face drawn in the corner, block gone after
    void cornerScare() {
        try (TestGame g = open()) {
            // Stone two high and seven wide at x = 12 stands 11.5 blocks ahead of the player.
            g.fill(12, 64, -3, 12, 65, 3, Blocks.STONE.defaultBlockState());
            g.command("/jumpscare block");
            JumpscareTileEntity be = g.level.getBlockEntities().stream().filter(b -> b instanceof JumpscareTileEntity)
                    .map(b -> (JumpscareTileEntity) b).findFirst().orElseThrow();
            BlockPos pos = be.getBlockPos();
            assertTrue(g.level.getBlockState(pos).is(ModBlocks.CORNER_JUMPSCARE.get()));
            // The block may land one column either side of x = 12 but must sit at the player's
            // level, y = 64.
            assertTrue(Math.abs(pos.getX() - 12) <= 1 && pos.getY() == 64, pos::toString);
            assertEquals(Direction.EAST, be.getFacing());
            assertTrue(g.player.hasEffect(ModEffects.PARALYSIS));
            for (String s : List.of("jumpscare", "stinger", "face_sounds"))
                assertTrue(g.logged("sound face_of_horror:" + s + " "), s);
            g.tick(5);
            List<Vertex> v = faces();
            // Four vertices make one quad, so exactly one face is drawn.
            assertEquals(4, v.size());
            // Camera-relative: the quad turned toward the player lies in the plane x = block centre.
            for (Vertex q : v) assertEquals(pos.getX(), q.x, 1e-3);
            // After 45 ticks in all, the animation has ended and the block entity has removed its
            // own block.
            g.tick(40);
            assertTrue(g.level.getBlockState(pos).is(Blocks.AIR));
            assertNull(g.level.getBlockEntity(pos));
            assertTrue(faces().isEmpty());
        }
    }

    @Test // open ground: no corner, so the anvil fallback sound and nothing placed
    void openGroundFallsBack() {
        try (TestGame g = open()) {
            JumpscareSpawner.spawnJumpscare(g.player);
            assertTrue(g.logged("sound " + SoundEvents.ANVIL_DESTROY.getLocation() + " "));
            assertFalse(g.logged("block set"));
            assertFalse(g.logged("sound face_of_horror:jumpscare"));
            assertFalse(g.player.hasEffect(ModEffects.PARALYSIS));
        }
    }

    @Test // paralysis zeroes speed and jump for effectTime ticks, then they come back; none with applyParalysis off
    void paralysis() {
        try (TestGame g = open()) {
            JumpscareConfig.SERVER.effectTime.set(5);
            double speed = g.player.getAttributeValue(Attributes.MOVEMENT_SPEED), jump = g.player.getAttributeValue(Attributes.JUMP_STRENGTH);
            assertTrue(speed > 0 && jump > 0);
            JumpscareSpawner.spawnJumpscareParticle(g.player, g.level);
            g.tick(3);
            // Each -1.0 ADD_MULTIPLIED_TOTAL modifier multiplies the total by 1 + (-1) = 0, so
            // both values are exactly zero.
            assertEquals(0, g.player.getAttributeValue(Attributes.MOVEMENT_SPEED));
            assertEquals(0, g.player.getAttributeValue(Attributes.JUMP_STRENGTH));
            // After 7 ticks in all the 5-tick effect has ended; exact equality shows its modifiers
            // were removed.
            g.tick(4);
            assertFalse(g.player.hasEffect(ModEffects.PARALYSIS));
            assertEquals(speed, g.player.getAttributeValue(Attributes.MOVEMENT_SPEED));
            assertEquals(jump, g.player.getAttributeValue(Attributes.JUMP_STRENGTH));
            JumpscareConfig.SERVER.applyParalysis.set(false);
            JumpscareSpawner.spawnJumpscareParticle(g.player, g.level);
            assertFalse(g.player.hasEffect(ModEffects.PARALYSIS));
        }
    }

    @Test // particle scare: sent to the client, made by the factory, drawn 1.5 ahead of the camera, expires
    void particleScare() {
        try (TestGame g = open()) {
            g.command("/jumpscare particle");
            // The server sends a level-particles packet of the jumpscare type; the fake client
            // then holds one particle, a JumpscareParticle.
            assertTrue(g.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket l
                    && l.particle() == ParticleRegistry.JUMPSCARE_PARTICLE.get()));
            List<Particle> ps = TestGame.MC.particleEngine.getParticles();
            assertEquals(1, ps.size());
            assertInstanceOf(JumpscareParticle.class, ps.get(0));
            List<Vertex> v = faces();
            assertEquals(4, v.size());
            // The quad lies 1.5 ahead of the camera along the east axis, and its y and z values
            // cancel, so it is centred on the line of sight.
            for (Vertex q : v) assertEquals(1.5, q.x, 1e-3);
            assertEquals(0, v.stream().mapToDouble(q -> q.y + q.z).sum(), 1e-3);
            // Still alive at 20 ticks and gone by 30; ps is the engine's live list, so it empties
            // in place.
            g.tick(20);
            assertEquals(1, ps.size());
            g.tick(10);
            assertTrue(ps.isEmpty());
            assertTrue(faces().isEmpty());
        }
    }
}
