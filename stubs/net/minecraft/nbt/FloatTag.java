// Stand-in for Minecraft's FloatTag (host stub).
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private FloatTag(float v) { super(TAG_FLOAT, v); }

    public static FloatTag valueOf(float v) { return new FloatTag(v); }
}
