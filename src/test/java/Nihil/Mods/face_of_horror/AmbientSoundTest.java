/*
 * Tests the ambience scheduler end to end in a TestGame: each case sets the server's ambience
 * interval, reschedules every player, ticks the world and reads the ambience sound positions back
 * from the game's text log. The second case checks that turning sounds off keeps ambience out of
 * the log entirely.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.AmbientSoundManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class AmbientSoundTest {
    static final String AMB = "sound face_of_horror:ambience at ";

    // ticks n times; each ambience heard: {tick, x, y, z}
    static List<double[]> run(TestGame g, int n) {
        List<double[]> out = new ArrayList<>();
        for (int t = 0; t < n; t++) {
            // The log is emptied before each single tick, so every match belongs to tick t and the
            // gaps between plays come out exact.
            g.log.clear();
            g.tick(1);
            for (String l : g.log) if (l.startsWith(AMB)) {
                String[] p = l.substring(AMB.length()).split(",");
                out.add(new double[]{t, Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2])});
            }
        }
        return out;
    }

    @Test // a 300-minute schedule changed to 1 minute: sounds near the player, >= 1200 ticks apart, ~15% skipped
    void ambiencePlaysNearPlayerAtChangedInterval() {
        try (TestGame g = TestGame.open()) {
            JumpscareConfig.SERVER.ambientSoundIntervalMinutes.set(300);
            AmbientSoundManager.rescheduleAll(g.server);
            JumpscareConfig.SERVER.ambientSoundIntervalMinutes.set(1);
            AmbientSoundManager.rescheduleAll(g.server);
            // At 20 ticks a second one minute is 1200 ticks; with gaps of at least 1200 starting
            // no earlier than 1199, plays fit at 1199, 2399 … 11999, so 10 is the most 12600 ticks
            // can hold, and the floor of 3 leaves room for skipped plays.
            List<double[]> s = run(g, 12600);
            assertTrue(s.size() >= 3 && s.size() <= 10, "plays: " + s.size());
            // t counts from 0, so t = 1199 is the 1200th tick: the first play comes a full new
            // interval after the reschedule, proving the 300-minute schedule was replaced.
            assertTrue(s.get(0)[0] >= 1199, "first at " + s.get(0)[0]);
            double last = -1;
            for (double[] a : s) {
                assertTrue(last < 0 || a[0] - last >= 1200, "gap " + (a[0] - last));
                last = a[0];
                assertTrue(Math.abs(a[1] - g.player.getX()) <= 5 && Math.abs(a[3] - g.player.getZ()) <= 5);
                assertEquals(g.player.getY(), a[2], 0.01);
            }
        }
    }

    @Test // playSounds off: no ambience at all
    void noAmbienceWithPlaySoundsOff() {
        try (TestGame g = TestGame.open()) {
            JumpscareConfig.SERVER.playSounds.set(false);
            JumpscareConfig.SERVER.ambientSoundIntervalMinutes.set(1);
            AmbientSoundManager.rescheduleAll(g.server);
            assertEquals(0, run(g, 3000).size());
        }
    }
}
