// Stand-in for Minecraft's DoubleTag (host stub).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double v) { super(TAG_DOUBLE, v); }

    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
}
