// Stand-in for Minecraft's RandomSource (host stub): backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public long nextLong() { return r.nextLong(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextGaussian();
}
