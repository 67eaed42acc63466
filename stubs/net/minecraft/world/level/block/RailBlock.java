// Stand-in for Minecraft's RailBlock (host stub).
package net.minecraft.world.level.block;

public class RailBlock extends Block {
    public RailBlock(Properties properties) { super(properties); }
}
