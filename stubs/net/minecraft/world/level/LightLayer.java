// Stand-in for Minecraft's LightLayer (host stub).
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
