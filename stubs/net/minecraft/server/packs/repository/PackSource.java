// Stand-in for Minecraft's PackSource (host stub): where a pack comes from.
package net.minecraft.server.packs.repository;

public enum PackSource { DEFAULT, BUILT_IN }
