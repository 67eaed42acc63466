/*
 * Tests the Harvest Moon event in a TestGame world: the Spirit's night spawn, the warnings to a
 * roofed player, the forced spawn, disabling the event, the event flag surviving a restart, and
 * the /jumpscare hunt command. spirits lists the Spirit entities, and flag reads the world data's
 * event flag. night enables the event and sets day 8 at a given time, and roof fills a 3×3 layer
 * at y 70 above the player at 0.5, 64, 0.5. The tests drive the event only through ticks, day time
 * and the config flag, and check its effects through the game log, entities and sounds heard.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.face_of_horror.Events.HorridFacesWorldData;
import Nihil.Mods.face_of_horror.Registry.ModEffects;
import Nihil.Mods.face_of_horror.Registry.SoundRegistry;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HarvestMoonTest {
    static final BlockState STONE = Blocks.STONE.defaultBlockState(), AIR = Blocks.AIR.defaultBlockState();

    static List<SpiritOfTheHarvestMoonEntity> spirits(TestGame g) {
        return g.level.getAllEntities().stream().filter(e -> e instanceof SpiritOfTheHarvestMoonEntity)
                .map(e -> (SpiritOfTheHarvestMoonEntity) e).toList();
    }

    static boolean flag(TestGame g) { return HorridFacesWorldData.get(g.level).isFullMoonEventActive(); }

    // event on, one day tick (resets BossSpawner's static warning time), then day 8 at the given time
    static void night(TestGame g, int time) {
        JumpscareConfig.SERVER.allowEvent.set(true);
        g.tick(1);
        // Day 8 starts at tick 8 × 24000 = 192000, so a time of 13100 gives a day time of 205100.
        g.level.setDayTime(8 * 24000 + time);
    }

    static void roof(TestGame g, BlockState s) { g.fill(-1, 70, -1, 1, 70, 1, s); }

    @Test // warnings under a roof, then the spirit descends 25 blocks to the spot (intro, broadcast, paralysis, no sleep); day ends it
    void harvestMoonNight() {
        try (TestGame g = TestGame.open()) {
            night(g, 13100);
            roof(g, STONE);
            g.tick(1);
            assertTrue(g.logged("chat: Get out.") && g.logged("sound face_of_horror:get_out"));
            assertTrue(spirits(g).isEmpty());
            roof(g, AIR);
            // Clearing the log means the asserts that follow only see entries from the next tick.
            g.log.clear();
            g.tick(1);
            SpiritOfTheHarvestMoonEntity s = spirits(g).get(0);
            // The Spirit appears at y 91.5, 8 blocks along +z from the player. The later check at
            // y 66.5, after 110 ticks, gives the 25-block descent.
            assertEquals(new Vec3(0.5, 91.5, 8.5), s.position());
            assertTrue(g.logged("sound face_of_horror:shm_introduction at 0.50,64.00,0.50"));
            assertTrue(g.logged("chat: The Spirit of the Harvest Moon has appeared before Player"));
            assertTrue(g.player.hasEffect(ModEffects.PARALYSIS));
            assertTrue(flag(g));
            g.tick(110);
            assertEquals(new Vec3(0.5, 66.5, 8.5), s.position());
            assertEquals(List.of(s), spirits(g));
            assertTrue(g.logged("sound face_of_horror:shm_background"));
            assertEquals(Player.BedSleepingProblem.NOT_POSSIBLE_NOW, g.player.startSleepInBed(g.player.blockPosition()));
            assertTrue(g.logged("action bar: You can't sleep during the harvest moon"));
            // The start of day 9 ends the event in one tick: the flag clears, the Spirit is
            // removed, the survive sound plays and the background sound stops.
            g.level.setDayTime(9 * 24000);
            g.tick(1);
            assertFalse(flag(g));
            assertTrue(s.isRemoved());
            assertTrue(g.logged("sound face_of_horror:shm-survive") && g.logged("sound stopped face_of_horror:shm_background"));
        }
    }

    @Test // from 14100 with no valid spot: teleport to the surface and forced spawn; disabling removes spirits; flag survives a restart
    void forcedSpawnDisableAndRestart() {
        // Kept so the same world can be reopened afterwards.
        Path dir;
        try (TestGame g = TestGame.open()) {
            dir = g.worldDir;
            night(g, 14100);
            roof(g, STONE);
            g.tick(1);
            // The player is lifted from y 64 to 71, which is the top of the roof at y 70.
            assertEquals(new Vec3(0.5, 71, 0.5), g.player.position());
            assertTrue(g.logged("chat: The Spirit of the Harvest Moon demands your presence..."));
            assertFalse(g.logged("chat: Get out."));
            assertEquals(1, spirits(g).size());
            // Turning the event off removes the Spirit and clears the flag within one tick.
            // Turning it back on while it is still night spawns a Spirit again.
            JumpscareConfig.SERVER.allowEvent.set(false);
            g.tick(1);
            assertTrue(spirits(g).isEmpty());
            assertFalse(flag(g));
            assertTrue(g.logged("sound stopped face_of_horror:shm_background"));
            JumpscareConfig.SERVER.allowEvent.set(true);
            g.tick(1);
            assertEquals(1, spirits(g).size());
            assertTrue(flag(g));
        }
        // The second session reopens the saved world, and the flag is still set.
        try (TestGame g = TestGame.open(dir, true, 4)) {
            assertTrue(flag(g));
        }
    }

    @Test // /jumpscare hunt: one hunter per non-spectator player, each reaches its player (fail sound) and is gone
    void globalHunt() {
        try (TestGame g = TestGame.open()) {
            JumpscareConfig.SERVER.allowEvent.set(true);
            ServerPlayer p2 = new ServerPlayer(g.server, g.level, "P2"), sp = new ServerPlayer(g.server, g.level, "Spec");
            p2.moveTo(3.5, 64, 0.5, 0, 0);
            sp.setGameMode("spectator");
            g.server.getPlayerList().placeNewPlayer(p2);
            g.server.getPlayerList().placeNewPlayer(sp);
            g.command("/jumpscare hunt");
            // Two hunters, one for the game's player and one for P2; the spectator gets none.
            assertEquals(2, spirits(g).size());
            g.tick(100);
            assertTrue(spirits(g).isEmpty());
            assertTrue(g.logged("sound face_of_horror:shm-fail"));
            assertTrue(TestGame.heard(p2, SoundRegistry.SHM_FAIL.get()));
            // The spectator heard neither the fail sound nor the background sound.
            assertFalse(TestGame.heard(sp, SoundRegistry.SHM_FAIL.get()) || TestGame.heard(sp, SoundRegistry.SHM_BACKGROUND.get()));
        }
    }
}
