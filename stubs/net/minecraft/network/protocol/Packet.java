// Stand-in for Minecraft's Packet (host stub): delivered in-process by calling handle on the receiving listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
