/*
 * Tests the /jumpscare command through TestGame, first as an operator whose subcommands each reach
 * their effect and open the config screen, then as a player without permission. drawn renders a
 * client frame and returns the text drawn on it. sentScreen finds the config-screen payload sent
 * to the player. Server settings such as allowEvent are set by each test before the command that
 * relies on them.
 */
package Nihil.Mods.face_of_horror;

import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import Nihil.Mods.face_of_horror.Entities.FaceEntity;
import Nihil.Mods.face_of_horror.Entities.SpiritOfTheHarvestMoonEntity;
import Nihil.Mods.face_of_horror.Events.JumpscareTester;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import java.util.List;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import org.junit.jupiter.api.Test;

class JumpscareCommandTest {
    static List<String> drawn() {
        TestGame.MC.renderFrame(0);
        return TestGame.MC.guiGraphics.drawn;
    }

    static OpenConfigScreenS2C sentScreen(TestGame g) {
        // reduce((a, b) -> b) keeps the last matching payload, so after two config commands the
        // second one is examined. orElseThrow fails the test if none was sent.
        return g.player.connection.sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket c && c.payload() instanceof OpenConfigScreenS2C)
                .map(p -> (OpenConfigScreenS2C) ((ClientboundCustomPayloadPacket) p).payload()).reduce((a, b) -> b).orElseThrow();
    }

    // Each /jumpscare subcommand typed by an operator reaches its effect.
    @Test
    void operatorSubcommandsReachTheirEffects() {
        try (TestGame g = TestGame.open()) {
            g.command("/jumpscare entity");
            FaceEntity face = (FaceEntity) g.level.getAllEntities().stream().filter(e -> e instanceof FaceEntity).findFirst().orElseThrow();
            assertTrue(face.distanceTo(g.player) < 34);
            g.command("/jumpscare block");
            assertTrue(g.logged("sound minecraft:block.anvil.destroy"));
            g.command("/jumpscare particle");
            assertTrue(g.logged("particle face_of_horror:jumpscare_particle"));
            JumpscareConfig.SERVER.allowEvent.set(true);
            g.command("/jumpscare hunt");
            assertEquals(1, g.level.getAllEntities().stream().filter(e -> e instanceof SpiritOfTheHarvestMoonEntity).count());
            // The debug mode is read first rather than assumed, and two toggles must return it to
            // that value.
            boolean debug = JumpscareTester.isDebugMode();
            g.command("/jumpscare debug");
            assertEquals(!debug, JumpscareTester.isDebugMode());
            g.command("/jumpscare debug");
            assertEquals(debug, JumpscareTester.isDebugMode());
            // An unusual value that can be found among the screen's drawn text.
            JumpscareConfig.SERVER.defaultIntervalMinutes.set(37);
            g.command("/jumpscare config server");
            // The client opened the config screen and the packet allows server editing.
            assertTrue(TestGame.MC.screen instanceof HFConfigScreen && sentScreen(g).canEditServer);
            List<String> d = drawn();
            assertTrue(d.stream().anyMatch(s -> s.startsWith("text \"Default Minutes:\"")) && d.stream().anyMatch(s -> s.startsWith("text \"37\"")), d.toString());
            g.command("/jumpscare config");
            // Without the server argument, the client tab is opened, so the drawn text shows
            // texture entries and no server fields.
            assertEquals(OpenConfigScreenS2C.Tab.CLIENT, sentScreen(g).tab);
            d = drawn();
            assertTrue(d.stream().anyMatch(s -> s.startsWith("text \"Textures: ")) && d.stream().noneMatch(s -> s.startsWith("text \"Default Minutes:\"")), d.toString());
        }
    }

    // A player without permission on a server is refused the operator subcommands but may open the config screen, read-only.
    @Test
    void playerWithoutPermissionIsRefusedOperatorSubcommands() {
        try (TestGame g = TestGame.open(TestGame.tempDir("world"), false, 0)) {
            JumpscareConfig.SERVER.allowEvent.set(true);
            boolean debug = JumpscareTester.isDebugMode();
            for (String s : List.of("entity", "block", "particle", "hunt", "debug")) g.command("/jumpscare " + s);
            assertEquals(debug, JumpscareTester.isDebugMode());
            // The only entity left is the player, so neither a Face nor a Spirit was spawned.
            assertEquals(1, g.level.getAllEntities().size());
            assertTrue(g.log.stream().noneMatch(l -> l.startsWith("sound") || l.startsWith("particle") || l.startsWith("block set")), g.log.toString());
            // Each of the five refused subcommands answers with the unknown-command message.
            assertEquals(5, g.log.stream().filter(l -> l.equals("chat: Unknown or incomplete command")).count(), g.log.toString());
            g.command("/jumpscare config");
            // The config screen still opens, but the packet does not allow editing server
            // settings.
            assertFalse(sentScreen(g).canEditServer);
            assertTrue(TestGame.MC.screen instanceof HFConfigScreen);
        }
    }
}
