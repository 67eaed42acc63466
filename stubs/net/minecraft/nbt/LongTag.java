// Stand-in for Minecraft's LongTag (host stub).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long v) { super(TAG_LONG, v); }

    public static LongTag valueOf(long v) { return new LongTag(v); }
}
