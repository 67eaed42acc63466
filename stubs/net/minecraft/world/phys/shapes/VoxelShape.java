// Stand-in for Minecraft's VoxelShape (host stub): a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    public VoxelShape move(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList()); }

    // whether the segment meets this shape placed at pos; a start inside the shape meets it
    public boolean clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty() || to.subtract(from).lengthSqr() < 1.0E-7) return false;
        Vec3 local = from.subtract(pos.getX(), pos.getY(), pos.getZ());
        for (AABB b : boxes) if (b.contains(local)) return true;
        return AABB.clip(boxes, from, to, pos);
    }
}
