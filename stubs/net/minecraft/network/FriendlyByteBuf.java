// Stand-in for Minecraft's FriendlyByteBuf (host stub): a growable byte buffer read from the front.
package net.minecraft.network;

import java.io.*;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

/**
 * Backed by a byte array rather than Netty's ByteBuf, and the read position only moves forward.
 */
public class FriendlyByteBuf {
    private final Bytes bytes = new Bytes();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private final DataInputStream in = new DataInputStream(new InputStream() {
        public int read() { return bytes.next(); }
    });

    public FriendlyByteBuf() {}

    public FriendlyByteBuf(byte[] data) { bytes.writeBytes(data); }

    public byte[] array() { return bytes.toByteArray(); }

    private static class Bytes extends ByteArrayOutputStream {
        int reader;

        int next() { return reader < count ? buf[reader++] & 0xFF : -1; }
    }

    private interface IO<T> { T run() throws IOException; }

    private static <T> T io(IO<T> f) {
        try {
            return f.run();
        } catch (IOException e) {
            throw new IndexOutOfBoundsException("FriendlyByteBuf: " + e);
        }
    }

    public FriendlyByteBuf writeByte(int v) { return io(() -> { out.writeByte(v); return this; }); }

    public byte readByte() { return io(in::readByte); }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) { return io(() -> { out.writeInt(v); return this; }); }

    public int readInt() { return io(in::readInt); }

    public FriendlyByteBuf writeVarInt(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) writeByte(v & 0x7F | 0x80);
        return writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if (b >= 0) return v;
        }
        throw new RuntimeException("VarInt too big");
    }

    public FriendlyByteBuf writeEnum(Enum<?> e) { return writeVarInt(e.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    // null is written as an end tag
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) {
        return tag == null ? writeByte(Tag.TAG_END) : io(() -> { NbtIo.writeAnyTag(tag, out); return this; });
    }

    /**
     * No size quota on the read, unlike Minecraft; a non-compound tag throws IllegalStateException
     * where Minecraft throws DecoderException.
     */
    @Nullable public CompoundTag readNbt() {
        Tag t = io(() -> NbtIo.readAnyTag(in));
        if (t != null && !(t instanceof CompoundTag)) throw new IllegalStateException("Expected a compound tag, got type " + t.getId());
        return (CompoundTag) t;
    }
}
