// Stand-in for Minecraft's BlockState (host stub): a block with its property values; equal when both match.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    private BlockBehaviour.Properties props() { return ((BlockBehaviour) block).properties; }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    public boolean isAir() { return props().isAir; }

    public boolean canOcclude() { return props().canOcclude; }

    public boolean canBeReplaced() { return props().replaceable; }

    public boolean blocksMotion() { return props().hasCollision; }

    public int getLightEmission() { return props().lightEmission.applyAsInt(this); }

    public boolean hasBlockEntity() { return block instanceof EntityBlock; }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos, CollisionContext.empty());
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return Block.isShapeFullBlock(getCollisionShape(level, pos));
    }

    /**
     * A property the state lacks gives null here, whereas Minecraft throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) values.get(property); }

    /**
     * Any property may be set, even one the block does not declare, whereas Minecraft throws for
     * that.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
