// Stand-in for the game's entry point (host stub): an example host that loads the mods and runs a singleplayer game
// driven by lines from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.HostLog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public class Main {
    /** Loads the mods for the client dist (once per JVM) and creates the client. */
    public static Minecraft boot(Path gameDir) {
        FMLLoader.load(gameDir, Dist.CLIENT);
        return Minecraft.getInstance() != null ? Minecraft.getInstance() : Minecraft.boot();
    }

    /**
     * Unlike the game's Main, which parses launch options and opens a window, this takes only an
     * optional game directory argument.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Minecraft mc = boot(gameDir);
        Path worldDir = gameDir.resolve("saves").resolve("world");
        MinecraftServer server = new MinecraftServer(worldDir, true);
        server.start();
        ServerLevel level = server.overworld();
        buildWorld(level); // on every start: the stand-in keeps no blocks between runs
        HostLog.sink = System.out::println;
        ServerPlayer player = new ServerPlayer(server, level, "Player");
        player.setPermissionLevel(4);
        player.moveTo(0.5, 64, 0.5, -90, 0);
        server.getPlayerList().placeNewPlayer(player);
        mc.startSingleplayer(server, player);
        System.out.println("ready: /command, tick N, frame, config, click X Y, type TEXT, key CODE, scroll N, quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                run(mc, server, player, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            printScreen(mc);
        }
        server.stop();
    }

    /** A stone floor with a small open stone room east of the spawn point. */
    private static void buildWorld(ServerLevel level) {
        for (int x = -24; x <= 24; x++)
            for (int z = -24; z <= 24; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        for (int x = 6; x <= 12; x++)
            for (int z = -3; z <= 3; z++)
                for (int y = 64; y <= 66; y++) {
                    boolean wall = x == 6 || x == 12 || z == -3 || z == 3;
                    boolean door = x == 6 && z == 0 && y < 66;
                    if (wall && !door) level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
                }
    }

    private static void run(Minecraft mc, MinecraftServer server, ServerPlayer player, String line) {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        switch (words[0]) {
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tickServer();
                    mc.tick();
                }
            }
            case "config" -> ModList.get().forEachModContainer((id, container) -> container.getCustomExtension(IConfigScreenFactory.class)
                    .ifPresent(factory -> mc.setScreen(factory.createScreen(container, mc.screen))));
            case "click" -> {
                double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]);
                mc.screen.mouseClicked(x, y, 0);
                if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
            }
            case "type" -> rest.chars().forEach(c -> mc.screen.charTyped((char) c, 0));
            case "key" -> mc.screen.keyPressed(Integer.parseInt(words[1]), 0, 0);
            case "frame" -> {
                mc.renderFrame(0);
                mc.bufferSource.vertices.forEach((type, v) -> {
                    if (!v.isEmpty()) System.out.println("drawn " + type.texture() + ": " + v.size() + " vertices");
                });
            }
            case "scroll" -> mc.screen.mouseScrolled(mc.screen.width / 2.0, mc.screen.height / 2.0, 0, Double.parseDouble(words[1]));
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown input: " + line);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            }
        }
    }

    private static void printScreen(Minecraft mc) {
        if (mc.screen == null) return;
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.render(graphics, -1, -1, 0);
        System.out.println("open screen \"" + mc.screen.getTitle().getString() + "\" " + mc.screen.width + "x" + mc.screen.height);
        graphics.drawn.stream().filter(s -> s.startsWith("text ")).forEach(s -> System.out.println("  " + s));
        for (AbstractWidget w : mc.screen.children())
            if (w.visible) System.out.println("  " + (w instanceof Button ? "button" : "widget") + " \"" + w.getMessage().getString() + "\" at " + w.getX() + "," + w.getY()
                    + " size " + w.getWidth() + "x" + w.getHeight() + (w.active ? "" : " inactive"));
    }
}
