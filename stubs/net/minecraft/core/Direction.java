// Stand-in for Minecraft's Direction (host stub).
package net.minecraft.core;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int x, y, z, data2d;

    Direction(int x, int y, int z, int data2d) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.data2d = data2d;
    }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    public int get2DDataValue() { return data2d; }

    public String getName() { return name().toLowerCase(); }

    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public static Direction from2DDataValue(int v) { return BY_2D[Math.abs(v % 4)]; }

    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3); }

    public static Direction getNearest(double dx, double dy, double dz) {
        Direction best = NORTH;
        // Starting below every dot product, a zero vector gives DOWN here; Minecraft starts at
        // Float.MIN_VALUE and gives NORTH.
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = dx * d.x + dy * d.y + dz * d.z;
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }

}
