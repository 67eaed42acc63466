// Stand-in for Minecraft's BlockHitResult (host stub): whether a ray met a block.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    public BlockHitResult(boolean miss) { this.miss = miss; }

    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
