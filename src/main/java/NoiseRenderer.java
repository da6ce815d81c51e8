import java.io.File;
import java.util.Hashtable;
import java.util.Random;

/**
 * Base of the octave noise renderers (WeightedNoiseRenderer): render(width, height) walks the
 * samples row by row; for each sample it calls beginScanline, then processSample once per octave
 * with that octave's noise value (-4096..4096), then endScanline, which writes the output byte.
 * Also holds the native library files found on disk.
 */
abstract class NoiseRenderer {
    /** Files of the native libraries found on disk, by name. */
    static Hashtable libraryFiles = new Hashtable();
    static boolean busy;
    static int lastId;

    /** Number of octaves (the size of the per-octave tables). */
    int tableSize;
    private final int frequency;
    private final int scaleX;
    private final int scaleY;
    private final int[] permutation = new int[512];

    /** seed picks the noise; octaves, the base frequency and the x/y scales set its shape. */
    NoiseRenderer(int seed, int octaves, int frequency, int scaleX, int scaleY) {
        this.tableSize = octaves;
        this.frequency = frequency;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        Random random = new Random(seed);
        for (int i = 0; i < 256; i++)
            permutation[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256);
            int swap = permutation[i];
            permutation[i] = permutation[j];
            permutation[j] = swap;
        }
        for (int i = 0; i < 256; i++)
            permutation[256 + i] = permutation[i];
    }

    /** Renders width x height samples, row by row. */
    final void render(int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                beginScanline(-60);
                for (int octave = 0; octave < tableSize; octave++) {
                    int f = frequency << octave;
                    processSample(noise(x * f * scaleX * 4096 / width, y * f * scaleY * 4096 / height, f), octave, 0);
                }
                endScanline(-20419);
            }
        }
    }

    /**
     * Renders depth layers of width x height samples, layer by layer and row by row (the 3D form
     * ByteNoiseRenderer and DualByteNoiseGenerator use); each layer samples its own band of noise
     * cells. check is ignored.
     */
    final void renderNoise(int width, int height, int depth, byte check) {
        // beginScanline starts the output at sample 0 (WeightedNoiseRenderer resets its write
        // position there); endScanline then writes one sample.
        beginScanline(-60);
        for (int z = 0; z < depth; z++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    for (int octave = 0; octave < tableSize; octave++) {
                        int f = frequency << octave;
                        int layer = z * f * 4096 * 2;
                        processSample(noise(x * f * scaleX * 4096 / width + layer, y * f * scaleY * 4096 / height, f * (2 * depth + 1)), octave, 0);
                    }
                    endScanline(-20419);
                }
            }
        }
    }

    /** Gradient noise at (x, y) in 4096ths of a cell, wrapping every period cells; -4096..4096. */
    private final int noise(int x, int y, int period) {
        int cellX = x >> 12;
        int cellY = y >> 12;
        int fx = x & 0xfff;
        int fy = y & 0xfff;
        int x0 = cellX % period & 0xff;
        int y0 = cellY % period & 0xff;
        int x1 = (cellX + 1) % period & 0xff;
        int y1 = (cellY + 1) % period & 0xff;
        int g00 = gradient(permutation[permutation[x0] + y0], fx, fy);
        int g10 = gradient(permutation[permutation[x1] + y0], fx - 4096, fy);
        int g01 = gradient(permutation[permutation[x0] + y1], fx, fy - 4096);
        int g11 = gradient(permutation[permutation[x1] + y1], fx - 4096, fy - 4096);
        int sx = fade(fx);
        int sy = fade(fy);
        int top = g00 + ((g10 - g00) * sx >> 12);
        int bottom = g01 + ((g11 - g01) * sx >> 12);
        return top + ((bottom - top) * sy >> 12);
    }

    private static int gradient(int hash, int x, int y) {
        switch (hash & 3) {
        case 0:
            return x + y;
        case 1:
            return -x + y;
        case 2:
            return x - y;
        default:
            return -x - y;
        }
    }

    /** 6t^5 - 15t^4 + 10t^3 for t in 4096ths. */
    private static int fade(int t) {
        long v = t;
        long t3 = v * v >> 12;
        t3 = t3 * v >> 12;
        long inner = (v * (v * 6L - 61440L) >> 12) + 40960L;
        return (int) (t3 * inner >> 12);
    }

    abstract void beginScanline(int flag);

    abstract void processSample(int value, int index, int phase);

    abstract void endScanline(int flag);
}
