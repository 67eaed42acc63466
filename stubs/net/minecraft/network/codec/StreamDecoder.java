// Stand-in for Minecraft's StreamDecoder (host stub).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
