// Stand-in for NeoForge's LevelEvent (host stub): level events of the game bus.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelEvent extends Event {
    private final Level level;

    protected LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static class CreateSpawnPosition extends LevelEvent {
        public CreateSpawnPosition(Level level) { super(level); }
    }
}
