package Nihil.Mods.face_of_horror.Entities;

import Nihil.Mods.face_of_horror.Registry.ModTileEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the corner jumpscare block: plays a short face animation, then removes its
 * block. The animation runs on the server; facing and tick are synced to the client renderer.
 */
public class JumpscareTileEntity extends BlockEntity {
    /** Animation length in ticks (2 seconds). */
    public static final int DURATION = 40;

    private Direction facing = Direction.NORTH; // horizontal: the player's facing
    private int animationTick;

    public JumpscareTileEntity(BlockPos pos, BlockState state) {
        super(ModTileEntities.CORNER_JUMPSCARE_TILE.get(), pos, state);
    }

    /** Restarts the animation, facing the way the player looks. */
    public void startAnimation(Direction facing) {
        this.facing = facing;
        this.animationTick = 0;
        sync();
    }

    public Direction getFacing() {
        return facing;
    }

    /** Animation progress 0..1, interpolated within the current tick. */
    public float progress(float partialTick) {
        return Math.min(1f, (animationTick + partialTick) / DURATION);
    }

    /** Server ticker: counts the animation and puts air back once it is over. */
    public static void tick(Level level, BlockPos pos, BlockState state, JumpscareTileEntity be) {
        if (++be.animationTick >= DURATION) {
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        } else {
            be.sync();
        }
    }

    // Marks the entity dirty and sends its new state to the clients.
    private void sync() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Facing", facing.get2DDataValue());
        tag.putInt("AnimationTick", animationTick);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        facing = Direction.from2DDataValue(tag.getInt("Facing"));
        animationTick = tag.getInt("AnimationTick");
    }

    // The client needs the same fields the save holds.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
