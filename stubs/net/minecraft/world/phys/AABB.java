// Stand-in for Minecraft's AABB (host stub): an axis-aligned box with ray clipping.
package net.minecraft.world.phys;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }

    public AABB inflate(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }

    public AABB inflate(double v) { return inflate(v, v, v); }

    public AABB move(double x, double y, double z) { return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z); }

    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }

    // the nearest entry of the segment into the boxes (relative to pos), or null
    @Nullable public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] best = null;
        for (AABB b : boxes) {
            double[] t = b.move(pos.getX(), pos.getY(), pos.getZ()).enter(from, to);
            if (t != null && (best == null || t[0] < best[0])) best = t;
        }
        if (best == null) return null;
        Vec3 d = to.subtract(from);
        int axis = (int) best[1];
        double step = axis == 0 ? d.x : axis == 1 ? d.y : d.z;
        Direction face = (step > 0 ? new Direction[]{Direction.WEST, Direction.DOWN, Direction.NORTH} : new Direction[]{Direction.EAST, Direction.UP, Direction.SOUTH})[axis];
        return new BlockHitResult(from.add(d.scale(best[0])), face, pos, false);
    }

    // {t in [0,1], axis of the entered face} of the segment's entry, null when missed or started inside
    @Nullable private double[] enter(Vec3 from, Vec3 to) {
        double[] s = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        double tIn = Double.NEGATIVE_INFINITY, tOut = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (s[i] < lo[i] || s[i] > hi[i]) return null;
                continue;
            }
            double a = (lo[i] - s[i]) / d[i], b = (hi[i] - s[i]) / d[i];
            if (a > b) { double c = a; a = b; b = c; }
            if (a > tIn) { tIn = a; axis = i; }
            tOut = Math.min(tOut, b);
        }
        return axis < 0 || tIn < 0 || tIn > 1 || tIn > tOut ? null : new double[]{tIn, axis};
    }

    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
