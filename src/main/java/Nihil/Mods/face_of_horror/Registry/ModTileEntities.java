package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity registry for mod block entities.
 */
public class ModTileEntities {
    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<BlockEntityType<?>> TILE_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    /**
     * Valid only on the corner block; block entity types register after blocks, so get() is safe here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JumpscareTileEntity>> CORNER_JUMPSCARE_TILE = TILE_ENTITIES.register("corner_jumpscare",
            () -> BlockEntityType.Builder.of(JumpscareTileEntity::new, ModBlocks.CORNER_JUMPSCARE.get()).build(null));
}
