// Stand-in for Minecraft's AbstractTexture (host stub).
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override public void close() {}
}
