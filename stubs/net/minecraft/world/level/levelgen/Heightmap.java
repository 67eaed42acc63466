// Stand-in for Minecraft's Heightmap (host stub): the column kinds (no leaves here, so both count the blocks that block motion).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
