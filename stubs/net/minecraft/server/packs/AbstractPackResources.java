// Stand-in for Minecraft's AbstractPackResources (host stub).
package net.minecraft.server.packs;

public abstract class AbstractPackResources implements PackResources {
    private final PackLocationInfo location;

    protected AbstractPackResources(PackLocationInfo location) { this.location = location; }

    @Override public PackLocationInfo location() { return location; }
}
