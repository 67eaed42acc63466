/*
 * Adds a listener that builds the /jumpscare command tree each time commands are registered. The
 * block, entity, particle and hunt subcommands all go through operator, which checks permission
 * and runs one action for the player who typed the command. debug flips a static flag, and config
 * sends the player a packet that opens the config screen with a snapshot of the server values.
 */
package Nihil.Mods.face_of_horror.Events;

import Nihil.Mods.face_of_horror.Network.HFNetwork;
import Nihil.Mods.face_of_horror.Network.ServerConfigSnapshotBuilder;
import Nihil.Mods.face_of_horror.Network.msg.OpenConfigScreenS2C;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

// The /jumpscare test commands and the debug switch read by FaceEntity
public class JumpscareTester {
    /**
     * Held in memory only, so it is shared by every world in this process and is off again after a
     * restart.
     */
    private static boolean debugMode = false;

    // Enqueued from common setup; commands are registered when a server starts.
    public static void init() {
        NeoForge.EVENT_BUS.addListener(JumpscareTester::onRegisterCommands);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // Everything hangs under one literal, so each subcommand is typed as /jumpscare followed
        // by its name; particle and hunt pass the player's own server level.
        event.getDispatcher().register(Commands.literal("jumpscare")
                .then(operator("block", "Block jumpscare triggered", JumpscareSpawner::spawnJumpscare))
                .then(operator("entity", "Entity jumpscare triggered", JumpscareSpawner::spawnEntityJumpscare))
                .then(operator("particle", "Particle jumpscare triggered", p -> JumpscareSpawner.spawnJumpscareParticle(p, p.serverLevel())))
                .then(operator("hunt", "Global hunt started", p -> BossSpawner.startGlobalHunt(p.serverLevel())))
                .then(Commands.literal("debug").requires(src -> src.hasPermission(2)).executes(ctx -> {
                    // Toggles rather than sets, so running it twice restores the old state; the
                    // reply names the new state.
                    debugMode = !debugMode;
                    // false keeps this feedback from being broadcast to other operators.
                    ctx.getSource().sendSuccess(() -> Component.literal("Jumpscare debug mode " + (debugMode ? "on" : "off")), false);
                    return 1;
                }))
                // Any player may open the screen; editing server values is decided by the flag sent.
                .then(Commands.literal("config")
                        .executes(ctx -> openConfig(ctx.getSource(), OpenConfigScreenS2C.Tab.CLIENT))
                        .then(Commands.literal("client").executes(ctx -> openConfig(ctx.getSource(), OpenConfigScreenS2C.Tab.CLIENT)))
                        .then(Commands.literal("server").executes(ctx -> openConfig(ctx.getSource(), OpenConfigScreenS2C.Tab.SERVER)))));
    }

    // An operator-only (permission level 2) subcommand run for the player who typed it.
    private static LiteralArgumentBuilder<CommandSourceStack> operator(String name, String message, Consumer<ServerPlayer> action) {
        return Commands.literal(name).requires(src -> src.hasPermission(2)).executes(ctx -> {
            // getPlayerOrException throws for a console or command block source, so the action and
            // the success message are both skipped there.
            action.accept(ctx.getSource().getPlayerOrException());
            ctx.getSource().sendSuccess(() -> Component.literal(message), false);
            // Brigadier reads the 1 as a single success.
            return 1;
        });
    }

    private static int openConfig(CommandSourceStack source, OpenConfigScreenS2C.Tab tab) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Same rule as ApplyServerConfigC2S: operator, or the singleplayer owner.
        boolean canEdit = player.hasPermissions(2) || source.getServer().isSingleplayerOwner(player.getGameProfile());
        // The snapshot is built on each call, so the screen shows the server values as they were
        // when the command ran.
        HFNetwork.sendToPlayer(player, new OpenConfigScreenS2C(tab, canEdit, ServerConfigSnapshotBuilder.build()));
        return 1;
    }
}
