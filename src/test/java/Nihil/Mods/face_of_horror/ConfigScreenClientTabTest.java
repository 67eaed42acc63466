/*
 * Drives the client tab of the config screen in a fake game: it clicks at fixed screen
 * coordinates, reads the visible list rows back from the text the GUI draws, and after Save checks
 * the in-memory enabledTextures and enabledSounds maps, the client config file and the reloaded
 * resources. A custom face PNG and a custom jumpscare OGG are written into the game directory to
 * give each list a custom entry. Each test instance captures the two maps and the file's bytes
 * when it is created, and restore() puts them back so one test's toggles and files don't leak into
 * the next.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.MC;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Client.JumpscareTexturePicker;
import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import Nihil.Mods.face_of_horror.Config.screen.HFConfigScreen;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigScreenClientTabTest {
    static final JumpscareConfig.ClientConfig.ConfigEntries E = JumpscareConfig.ClientConfig.ENTRIES;
    static final Path FILE = TestGame.GAME_DIR.resolve("config/face_of_horror-client.toml");
    static final Path FACE = TestGame.GAME_DIR.resolve("face-of-horror/custom_faces/hf10.png");
    static final Path OGG = TestGame.GAME_DIR.resolve("face-of-horror/custom_sounds/jumpscare/hf10.ogg");
    /**
     * Group 1 is the drawn string and group 2 its y coordinate; x is matched but not kept.
     */
    static final Pattern TEXT = Pattern.compile("text \"(.*)\" at \\d+,(\\d+)");
    final UnmodifiableConfig tex = E.enabledTextures.get(), snd = E.enabledSounds.get();
    final byte[] file = read(FILE);

    static byte[] read(Path p) {
        try { return Files.readAllBytes(p); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @AfterEach
    void restore() throws Exception {
        // Custom files go first and the resource reload comes last, so the reloaded index no
        // longer lists the deleted face or sound.
        Files.deleteIfExists(FACE);
        Files.deleteIfExists(OGG);
        E.enabledTextures.set(tex);
        E.enabledSounds.set(snd);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        // Writing the captured bytes after CLIENT_SPEC.save() leaves the file byte for byte as it
        // was, whatever layout save() produced.
        Files.write(FILE, file);
        MC.reloadResourcePacks();
    }

    static void open(TestGame g) {
        g.command("/jumpscare config");
        assertInstanceOf(HFConfigScreen.class, MC.screen);
    }

    static void click(int x, int y) { MC.screen.mouseClicked(x, y, 0); }

    static void scroll(int n, double dir) { for (int i = 0; i < n; i++) MC.screen.mouseScrolled(200, 100, 0, dir); }

    // the visible rows as "name=ON|OFF", from what the screen draws
    static List<String> rows() {
        MC.renderFrame(0);
        List<String> out = new ArrayList<>();
        String name = null;
        for (String d : MC.guiGraphics.drawn) {
            Matcher m = TEXT.matcher(d);
            if (!m.matches()) continue;
            int y = Integer.parseInt(m.group(2));
            // Only text at y = 78, 102, 126, 150 or 174 counts, so five rows are read; matches
            // alternate name then state, and each pair becomes one "name=state" entry.
            if (y < 78 || y > 174 || (y - 78) % 24 != 0) continue;
            if (name == null) name = m.group(1);
            else { out.add(name + "=" + m.group(1)); name = null; }
        }
        return out;
    }

    static int row(List<String> r, String s) {
        int i = r.indexOf(s);
        assertTrue(i >= 0, s + " not in " + r);
        // Turns a row index into a y inside that row, 4 below its text: index 0 gives 82, index 2
        // gives 130.
        return 82 + 24 * i;
    }

    static void allAre(String state) {
        List<String> r = rows();
        assertTrue(!r.isEmpty() && r.stream().allMatch(s -> s.endsWith("=" + state)), r.toString());
    }

    static String saved() { return new String(read(FILE)); }

    @Test // Textures: toggle a row, All ON/OFF, Only Custom; Save writes enabledTextures + file, reloads, picker follows
    void texturesListTogglesAndSaves() throws Exception {
        Files.createDirectories(FACE.getParent());
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", FACE.toFile());
        MC.reloadResourcePacks();
        try (TestGame g = TestGame.open()) {
            open(g);
            List<String> r = rows();
            int d = row(r, "face_default.png=ON");
            row(r, "hf10.png=ON");
            // x = 345 on a row hits its ON/OFF toggle, as the next line shows face_default turned
            // OFF.
            click(345, d);
            row(rows(), "face_default.png=OFF");
            // The same button is clicked twice: first every visible row goes ON, then every one
            // goes OFF.
            click(310, 218);
            allAre("ON");
            click(310, 218);
            allAre("OFF");
            // From all OFF, this button leaves the built-in face OFF and turns the custom hf10
            // face ON.
            click(210, 218);
            r = rows();
            row(r, "face_default.png=OFF");
            row(r, "hf10.png=ON");
            // Kept so the test can prove that Save swapped in a new resource manager, i.e.
            // resources were reloaded.
            Object rm = MC.getResourceManager();
            click(340, 50);
            // The built-in face is keyed by its texture path, the custom PNG by an external/ path
            // under the mod namespace built from its file name.
            String def = "face_of_horror:textures/entity/jumpscare/face_default.png", ext = "face_of_horror:external/hf10.png";
            assertEquals(false, E.enabledTextures.get().get(List.of(def)));
            assertEquals(true, E.enabledTextures.get().get(List.of(ext)));
            assertTrue(saved().contains("\"" + def + "\" = false") && saved().contains("\"" + ext + "\" = true"), saved());
            assertNotSame(rm, MC.getResourceManager());
            // With hf10 the only enabled face, the picker returns it for any entity id.
            assertEquals(ResourceLocation.parse(ext), JumpscareTexturePicker.forEntity(UUID.randomUUID()));
        }
    }

    @Test // Sounds: scrolling (clamped), preview plays its event, toggle, Only Custom, All; Save writes enabledSounds + file, reloads the pack
    void soundsListScrollsPreviewsAndSaves() throws Exception {
        Files.createDirectories(OGG.getParent());
        Files.write(OGG, new byte[]{1});
        try (TestGame g = TestGame.open()) {
            open(g);
            click(100, 50);
            List<String> r = rows();
            assertEquals(5, r.size());
            assertEquals("Custom/Jumpscare/hf10.ogg=ON", r.get(0));
            // One step with dir -1 moves the list down one row; three steps back up stop at the
            // top, so the first view returns unchanged.
            scroll(1, -1);
            assertEquals(r.subList(1, 5), rows().subList(0, 4));
            scroll(3, 1);
            assertEquals(r, rows());
            // A hundred steps down stop at the list's end, where the last five rows are default
            // jumpscare-01 through -05.
            scroll(100, -1);
            List<String> end = rows();
            assertEquals("Default/Jumpscare/jumpscare-01.ogg=ON", end.get(0));
            assertEquals("Default/Jumpscare/jumpscare-05.ogg=ON", end.get(4));
            // x = 305 on the first row is its preview button: the newest played sound is the
            // preview event for that file.
            click(305, 82);
            assertEquals("face_of_horror:preview/jumpscare-01", MC.getSoundManager().getPlayed().get(MC.getSoundManager().getPlayed().size() - 1).getLocation().toString());
            click(345, 82);
            assertEquals("Default/Jumpscare/jumpscare-01.ogg=OFF", rows().get(0));
            scroll(100, 1);
            // Back at the top, this button keeps the custom sound ON and turns the default rows in
            // view OFF.
            click(210, 218);
            r = rows();
            assertEquals("Custom/Jumpscare/hf10.ogg=ON", r.get(0));
            assertTrue(r.subList(1, 5).stream().allMatch(s -> s.endsWith("=OFF")), r.toString());
            click(340, 50);
            assertEquals(true, E.enabledSounds.get().get(List.of("face_of_horror:custom/jumpscare/hf10")));
            assertEquals(false, E.enabledSounds.get().get(List.of("face_of_horror:jumpscare-01")));
            assertTrue(saved().contains("\"face_of_horror:jumpscare-01\" = false"), saved());
            // The reloaded sounds.json replaces the jumpscare event so that it lists only hf10.
            String json = new String(MC.getResourceManager().getResource(ResourceLocation.parse("face_of_horror:sounds.json")).orElseThrow().open().readAllBytes());
            assertTrue(json.replaceAll("\\s", "").contains("\"jumpscare\":{\"replace\":true,\"sounds\":[\"face_of_horror:custom/jumpscare/hf10\"]}"), json);
            click(310, 218);
            allAre("ON");
        }
    }
}
