// Stand-in for Minecraft's EntityDataAccessor (host stub): the id of one synched entity value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
