/*
 * Tests the round trip of server config between the config screen, the network payloads and the
 * world's server config file, in a TestGame with a fake client screen. Helpers find widgets by
 * their displayed text, click just inside them, type into edit boxes and collect the
 * UpdateServerStateS2C replies a player was sent. Cases cover an operator's save with clamping and
 * rescheduling, refusal for players without permission, the Server tab's request, the open-screen
 * payload, and menu defaults that seed only new singleplayer worlds.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.Config.JumpscareConfig.SERVER;
import static Nihil.Mods.face_of_horror.TestGame.MC;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Events.AmbientSoundManager;
import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Network.msg.ApplyServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;
import Nihil.Mods.face_of_horror.Network.msg.RequestServerConfigC2S;
import Nihil.Mods.face_of_horror.Network.msg.UpdateServerStateS2C;
import Nihil.Mods.face_of_horror.Utils.ConfigPersistence;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.HostLog;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class ConfigSyncTest {
    static AbstractWidget w(String m) {
        // Matches the exact message string and takes the first child, so a label shared by two
        // widgets resolves to the earlier one; no match throws.
        return MC.screen.children().stream().filter(x -> x.getMessage().getString().equals(m)).findFirst().orElseThrow();
    }

    static void click(String m) {
        AbstractWidget b = w(m);
        MC.screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
    }

    static String box(String m) { return ((EditBox) w(m)).getValue(); }

    static void type(String m, String text) {
        click(m);
        for (int i = 0; i < 6; i++) MC.screen.keyPressed(259, 0, 0);
        for (char c : text.toCharArray()) MC.screen.charTyped(c, 0);
    }

    static String file(TestGame g) throws Exception {
        return Files.readString(g.worldDir.resolve("serverconfig/" + JumpscareConfig.WORLD_SERVER_FILE_NAME));
    }

    static List<UpdateServerStateS2C> replies(ServerPlayer player) {
        // Only custom payload packets carrying UpdateServerStateS2C count, in send order, so
        // get(0) is the first reply.
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket c && c.payload() instanceof UpdateServerStateS2C)
                .map(p -> (UpdateServerStateS2C) ((ClientboundCustomPayloadPacket) p).payload()).toList();
    }

    static CompoundTag tag(String k1, int v1, String k2, int v2) {
        CompoundTag t = new CompoundTag();
        t.putInt(k1, v1);
        t.putInt(k2, v2);
        return t;
    }

    static Screen factoryScreen() {
        ModContainer c = ModList.get().getModContainerById(face_of_horror.MODID).orElseThrow();
        // Builds the screen through the IConfigScreenFactory the mod registered on its container,
        // with no parent screen.
        return c.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(c, null);
    }

    // Operator Save: screen and server clamp, world file written, ambience rescheduled, fresh snapshot shown.
    @Test
    void operatorSaveAppliesClampsSavesReschedulesAndRefreshes() throws Exception {
        try (TestGame g = TestGame.open()) {
            long[] amb = {-1};
            // The sink keeps the normal log and also records the game time of the first ambience
            // sound, so the wait loop below stops as soon as it plays.
            HostLog.sink = s -> {
                g.log.add(s);
                if (amb[0] < 0 && s.startsWith("sound face_of_horror:ambience")) amb[0] = g.level.getGameTime();
            };
            SERVER.ambientSoundIntervalMinutes.set(300);
            AmbientSoundManager.rescheduleAll(g.server);
            g.command("/jumpscare config server");
            // 999 is over the limit: the saved value is 300, so it is clamped rather than refused,
            // and the ambience value typed beside it still goes through.
            type("default minutes", "999");
            type("ambient sound minutes", "1");
            click("Save");
            long t0 = g.level.getGameTime();
            assertEquals(300, SERVER.defaultIntervalMinutes.get());
            assertEquals(1, SERVER.ambientSoundIntervalMinutes.get());
            assertTrue(file(g).contains("defaultIntervalMinutes = 300"), file(g));
            assertTrue(file(g).contains("ambientSoundIntervalMinutes = 1"));
            assertEquals(300, replies(g.player).get(0).serverSnapshot.getInt("defaultMin"));
            // The raw payload skips the screen, yet the server still clamps 50 to 20 and 99999 to
            // 12000 and writes the file.
            PacketDistributor.sendToServer(new ApplyServerConfigC2S(tag("fullMoonMin", 50, "effectTicks", 99999)));
            assertEquals(20, SERVER.fullMoonIntervalMinutes.get());
            assertEquals(12000, SERVER.effectTime.get());
            assertTrue(file(g).contains("effectTimeTicks = 12000"));
            // The open screen shows the new values only after one tick has passed.
            assertNotEquals("12000", box("paralysis ticks"));
            g.tick(1);
            assertEquals("12000", box("paralysis ticks"));
            assertEquals("20", box("full-moon minutes"));
            for (int i = 0; i < 12600 && amb[0] < 0; i++) g.tick(1);
            // The first ambience comes at least one 1-minute interval (1200 ticks) after the save
            // and before the loop's 12600-tick limit, so the old 300-minute schedule was dropped.
            assertTrue(amb[0] - t0 >= 1200 && amb[0] - t0 < 12600, "ambience at " + (amb[0] - t0));
        }
    }

    // A player without permission on a multiplayer server, or a guest of a singleplayer world opened to LAN, can change
    // nothing, by the screen or by the payload.
    @Test
    void saveWithoutPermissionChangesNothing() throws Exception {
        try (TestGame g = TestGame.open(TestGame.tempDir("mp"), false, 0)) {
            int before = SERVER.defaultIntervalMinutes.get();
            String f = file(g);
            g.command("/jumpscare config server");
            type("default minutes", "42");
            click("Save");
            // Sent directly, the payload tests the server's own check, not only the screen's.
            PacketDistributor.sendToServer(new ApplyServerConfigC2S(tag("defaultMin", 42, "ambientSoundMin", 42)));
            g.tick(1);
            assertEquals(before, SERVER.defaultIntervalMinutes.get());
            assertNotEquals(42, SERVER.ambientSoundIntervalMinutes.get());
            assertEquals(f, file(g));
            assertTrue(replies(g.player).isEmpty());
        }
        try (TestGame g = TestGame.open()) {
            // The guest's payloads are fed straight to the server handlers, so no screen is
            // involved.
            ServerPlayer guest = new ServerPlayer(g.server, g.level, "Guest");
            g.server.getPlayerList().placeNewPlayer(guest);
            int before = SERVER.defaultIntervalMinutes.get();
            NetworkRegistry.handleServerbound(new ApplyServerConfigC2S(tag("defaultMin", 42, "ambientSoundMin", 42)), guest);
            NetworkRegistry.handleServerbound(new RequestServerConfigC2S(), guest);
            assertEquals(before, SERVER.defaultIntervalMinutes.get());
            // The request is still answered once, but with canEditServer false.
            assertEquals(1, replies(guest).size());
            assertFalse(replies(guest).get(0).canEditServer);
        }
    }

    // The Server tab of the factory's screen asks the server and shows its values after the reply.
    @Test
    void serverTabShowsServerValuesAfterRequest() {
        try (TestGame g = TestGame.open()) {
            SERVER.defaultIntervalMinutes.set(123);
            MC.setScreen(factoryScreen());
            click("Server");
            // The reply is already sent when the tab is clicked; the box fills only after
            // g.tick(1).
            assertTrue(replies(g.player).get(0).canEditServer);
            g.tick(1);
            assertEquals("123", box("default minutes"));
            assertTrue(w("Save").active);
        }
    }

    // OpenConfigScreenS2C opens the screen on the tab asked for, with the snapshot and edit flag it carries.
    @Test
    void openConfigScreenPayloadOpensAskedTab() {
        try (TestGame g = TestGame.open()) {
            HFNetwork.sendToPlayer(g.player, new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.CLIENT, true, ServerConfigSnapshotBuilder.build()));
            assertTrue(w("Textures").visible);
            assertFalse(w("default minutes").visible);
            CompoundTag snap = ServerConfigSnapshotBuilder.build();
            snap.putInt("defaultMin", 77);
            // This time through PacketDistributor, with edit off and a changed snapshot: the box
            // shows 77 and Save is disabled.
            PacketDistributor.sendToPlayer(g.player, new OpenConfigScreenS2C(OpenConfigScreenS2C.Tab.SERVER, false, snap));
            assertFalse(w("Textures").visible);
            assertTrue(w("default minutes").visible);
            assertEquals("77", box("default minutes"));
            assertFalse(w("Save").active);
        }
    }

    // Defaults saved from the main menu reach a new singleplayer world, not an existing one nor a dedicated server.
    @Test
    void menuDefaultsGoToNewWorldsOnly() throws Exception {
        // Captured here and written back in finally, so the 222 typed below does not reach later
        // tests' new worlds.
        CompoundTag saved = ServerConfigSnapshotBuilder.build(JumpscareConfig.SINGLEPLAYER_DEFAULTS);
        Path old;
        int own;
        try (TestGame g = TestGame.open()) {
            old = g.worldDir;
            own = SERVER.defaultIntervalMinutes.get();
        }
        try {
            MC.setScreen(factoryScreen());
            click("Defaults");
            type("default minutes", "222");
            click("Save Defaults");
            MC.setScreen(null);
            assertTrue(Files.readString(TestGame.GAME_DIR.resolve("config/" + JumpscareConfig.SINGLEPLAYER_DEFAULTS_FILE_NAME)).contains("defaultIntervalMinutes = 222"));
            // Reopening the earlier world keeps its own value, since onCreateSpawnPosition copies
            // defaults only while a world is created.
            try (TestGame g = TestGame.open(old, true, 4)) {
                assertEquals(own, SERVER.defaultIntervalMinutes.get());
            }
            try (TestGame g = TestGame.open()) {
                assertEquals(222, SERVER.defaultIntervalMinutes.get());
                assertTrue(file(g).contains("defaultIntervalMinutes = 222"));
            }
            // This world must not get 222: onCreateSpawnPosition copies the defaults only on a
            // singleplayer server.
            try (TestGame g = TestGame.open(TestGame.tempDir("ded"), false, 4)) {
                assertNotEquals(222, SERVER.defaultIntervalMinutes.get());
            }
        } finally {
            ConfigPersistence.trySaveSingleplayerDefaultsNow(saved);
        }
    }
}
