/*
 * Tests that .ogg files placed under the game directory's custom_sounds folder are merged into the
 * mod's sounds.json according to the client's enabled-sounds selection, and that the pack serves
 * their bytes. put writes each file with its own relative path as content and records it in made.
 * select replaces the selection with a set of switched-off keys and saves the client spec. json
 * reloads the resource packs before parsing, so each call sees the latest files and selection.
 * cleanUp runs after each test: it deletes the files, restores the selection captured in orig,
 * saves and reloads, so the next test starts from the stock sound set.
 */
package Nihil.Mods.face_of_horror;

import static Nihil.Mods.face_of_horror.TestGame.MC;
import static org.junit.jupiter.api.Assertions.*;

import Nihil.Mods.face_of_horror.Config.JumpscareConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomSoundsTest {
    static final Path ROOT = TestGame.GAME_DIR.resolve("face-of-horror/custom_sounds");
    static final ModConfigSpec.ConfigValue<UnmodifiableConfig> SEL = JumpscareConfig.ClientConfig.ENTRIES.enabledSounds;
    /**
     * Read when the test instance is built, before any select call, so cleanUp can put back the
     * selection that was active before the test.
     */
    final UnmodifiableConfig orig = SEL.get();
    final List<Path> made = new ArrayList<>();

    @AfterEach
    void cleanUp() throws Exception {
        for (Path p : made) Files.deleteIfExists(p);
        // put creates this directory but does not record it in made; Files.deleteIfExists refuses
        // a non-empty directory, so it must run after the file deletions above.
        Files.deleteIfExists(ROOT.resolve("ambience/sub"));
        SEL.set(orig);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
        // Without this reload the pack would still list the deleted files for the next test.
        MC.reloadResourcePacks();
    }

    byte[] put(String rel) throws Exception {
        // Using the path as content gives every file distinct bytes, which lets a test compare
        // served bytes against what was written.
        byte[] b = rel.getBytes();
        Path p = ROOT.resolve(rel);
        Files.createDirectories(p.getParent());
        // Files.write returns the path it wrote, and recording it here is what lets cleanUp delete
        // the file.
        made.add(Files.write(p, b));
        return b;
    }

    static void select(String... offKeys) {
        Config c = Config.inMemory();
        // A one-element path stores the whole id as a single key instead of letting night-config
        // split it at dots; every listed key is set to false, and keys not listed are left out of
        // the new selection.
        for (String k : offKeys) c.set(List.of("face_of_horror:" + k), false);
        SEL.set(c);
        JumpscareConfig.ClientConfig.CLIENT_SPEC.save();
    }

    static Resource res(String path) {
        return MC.getResourceManager().getResource(ResourceLocation.fromNamespaceAndPath("face_of_horror", path)).orElseThrow();
    }

    static JsonObject json() throws Exception {
        MC.reloadResourcePacks();
        Resource r = res("sounds.json");
        // Checks that sounds.json is served by the custom-sounds pack, so the assertions below
        // test the generated file and not the mod's own copy.
        assertEquals("face_of_horror_custom_sounds", r.sourcePackId());
        try (InputStream in = r.open()) { return JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject(); }
    }

    // the sound names of an event (event references by their name)
    static List<String> ev(JsonObject j, String e) {
        List<String> out = new ArrayList<>();
        for (JsonElement s : j.getAsJsonObject(e).getAsJsonArray("sounds"))
            out.add((s.isJsonObject() ? s.getAsJsonObject().get("name") : s).getAsString());
        return out;
    }

    static List<String> ids(String prefix, int n, String... more) {
        List<String> out = new ArrayList<>();
        // %02d zero-pads the index, so ids("death", 4) gives face_of_horror:death-01 through
        // death-04; the extra names follow in the order given.
        for (int i = 1; i <= n; i++) out.add(String.format("face_of_horror:%s-%02d", prefix, i));
        for (String m : more) out.add("face_of_horror:" + m);
        return out;
    }

    @Test // custom files join their events by the enabled selection, the pack serves them, ".ogg" is skipped
    void customFilesFollowTheSelection() throws Exception {
        // The file name has a space and capitals, yet the expected id is
        // custom/jumpscare/scary_laugh.
        byte[] laugh = put("jumpscare/Scary Laugh.ogg");
        put("ambience/sub/a.ogg");
        put("giggle/g.ogg");
        put("death/.ogg");
        // With sub/a switched off, it is missing from the ambience event but still gets its own
        // preview event.
        select("custom/ambience/sub/a");
        JsonObject j = json();
        assertEquals(ids("jumpscare", 5, "custom/jumpscare/scary_laugh"), ev(j, "jumpscare"));
        assertEquals(ids("ambience", 8, "default_ambience_look_at_me", "default_ambience_i_can_see_you", "default_ambience_giggle"), ev(j, "ambience"));
        assertEquals(ids("giggle", 6, "custom/giggle/g"), ev(j, "giggle"));
        // The giggle event gains the custom file, while the default_ambience_giggle event keeps
        // only the six defaults.
        assertEquals(ids("giggle", 6), ev(j, "default_ambience_giggle"));
        assertEquals(ids("death", 4), ev(j, "death"));
        assertEquals(List.of("face_of_horror:custom/ambience/sub/a"), ev(j, "preview/custom/ambience/sub/a"));
        assertTrue(j.keySet().stream().noneMatch(k -> k.startsWith("preview/custom/death")));
        try (InputStream in = res("sounds/custom/jumpscare/scary_laugh.ogg").open()) { assertArrayEquals(laugh, in.readAllBytes()); }
    }

    @Test // untouched defaults with no selected custom file: only preview events; one default off: full events
    void untouchedDefaultsLeaveOnlyPreviews() throws Exception {
        put("jumpscare/x.ogg");
        select("custom/jumpscare/x");
        JsonObject j = json();
        // All 41 entries are preview events, because nothing but previews is written while the
        // defaults are untouched and no custom file is selected.
        assertEquals(41, j.size());
        assertTrue(j.keySet().stream().allMatch(k -> k.startsWith("preview/")), j.keySet().toString());
        select("custom/jumpscare/x", "jumpscare-01");
        j = json();
        // subList(1, 5) drops jumpscare-01, the one switched off, which leaves 02 through 05.
        assertEquals(ids("jumpscare", 5).subList(1, 5), ev(j, "jumpscare"));
        assertEquals(ids("death", 4), ev(j, "death"));
    }
}
