// Stand-in for Minecraft's Pose (host stub).
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    SLEEPING
}
