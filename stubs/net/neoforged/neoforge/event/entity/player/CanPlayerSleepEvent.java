// Stand-in for NeoForge's CanPlayerSleepEvent (host stub): listeners may set a problem that keeps the player awake.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CanPlayerSleepEvent extends PlayerEvent {
    private Player.BedSleepingProblem problem;

    /**
     * The bed position argument is dropped here, while NeoForge's event keeps it and returns it
     * from getPos.
     */
    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, @Nullable Player.BedSleepingProblem problem) {
        super(player);
        this.problem = problem;
    }

    @Override
    public ServerPlayer getEntity() { return (ServerPlayer) super.getEntity(); }

    public Level getLevel() { return getEntity().level(); }

    @Nullable
    public Player.BedSleepingProblem getProblem() { return problem; }

    public void setProblem(@Nullable Player.BedSleepingProblem problem) { this.problem = problem; }
}
