// Stand-in for blaze3d's NativeImage (host stub): an image decoded with javax.imageio, pixels kept as ABGR ints.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private int[] pixels;

    private NativeImage(int width, int height) {
        this.width = width;
        pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Could not load image: not a supported image format");
        NativeImage n = new NativeImage(img.getWidth(), img.getHeight());
        for (int i = 0; i < n.pixels.length; i++) {
            int argb = img.getRGB(i % n.width, i / n.width);
            n.pixels[i] = argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16;
        }
        return n;
    }

    /**
     * Closing here only drops the pixel array; the real NativeImage frees its off-heap memory.
     */
    public void close() { pixels = null; }
}
