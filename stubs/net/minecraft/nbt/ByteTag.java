// Stand-in for Minecraft's ByteTag (host stub).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(TAG_BYTE, v); }

    /**
     * Always a new tag; Minecraft returns cached instances.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }

    public static ByteTag valueOf(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
}
