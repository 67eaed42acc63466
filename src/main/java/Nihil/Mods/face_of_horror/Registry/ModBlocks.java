package Nihil.Mods.face_of_horror.Registry;

import Nihil.Mods.face_of_horror.Entities.JumpscareTileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block registry for mod blocks.
 */
public class ModBlocks {
    private static final String MODID = "face_of_horror";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);

    /**
     * The corner face: walk-through and see-through, drawn only by its block entity renderer.
     */
    public static final DeferredHolder<Block, CornerJumpscareBlock> CORNER_JUMPSCARE = BLOCKS.register("corner_jumpscare",
            () -> new CornerJumpscareBlock(BlockBehaviour.Properties.of().noCollission().noOcclusion()));

    /**
     * Carries a JumpscareTileEntity, which removes the block when its animation ends.
     */
    public static class CornerJumpscareBlock extends Block implements EntityBlock {
        public CornerJumpscareBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new JumpscareTileEntity(pos, state);
        }

        // The animation is counted on the server only; the client gets it through block entity updates.
        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
            return level.isClientSide || type != ModTileEntities.CORNER_JUMPSCARE_TILE.get() ? null
                    : (l, pos, st, be) -> JumpscareTileEntity.tick(l, pos, st, (JumpscareTileEntity) be);
        }

        @Override
        protected RenderShape getRenderShape(BlockState state) {
            return RenderShape.INVISIBLE;
        }
    }
}
