// Stand-in for Minecraft's Position (host stub).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
