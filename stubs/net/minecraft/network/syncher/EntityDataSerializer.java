// Stand-in for Minecraft's EntityDataSerializer (host stub): the client shares the server's objects, so nothing is encoded.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
