// Stand-in for Minecraft's Blocks (host stub): the vanilla blocks callers use, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission().replaceable().air()));
    /**
     * Stone gets default properties here, while Minecraft's stone has a hardness and needs the
     * right tool to drop.
     */
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block LIGHT = register("light", new LightBlock(Properties.of().replaceable().noCollission()
            .lightLevel(s -> s.getValue(LightBlock.LEVEL))));

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
