// Stand-in for Minecraft's ClientLevel (host stub): the client's view of a server level, sharing its blocks and entities.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Stand-in constructor. */
    public ClientLevel(ServerLevel shown) { super(shown, true); }
}
