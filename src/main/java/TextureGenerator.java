/** A one-row colour gradient of noise: the noise value picks a lightness around the base hue, optionally stepped into colour bands (CachedRandomFile.renderTexture). */
final class TextureGenerator extends NoiseRenderer {
    int baseHue;
    int offset;
    /** 4096 is 1.0. */
    int contrast = 4096;
    int colourBandHue;
    boolean useColourBands;
    int colourBandCount = 1;
    private int[] palette;
    private int[] output;
    private int outputPos;
    private int accumulator;
    private int[] weights;

    TextureGenerator() {
        super(0, 4, 4, 1, 1);
    }

    /** Builds the 256-entry colour palette from the settings. */
    final void prepare(int check) {
        weights = new int[tableSize];
        for (int i = 0; i < tableSize; i++)
            weights[i] = (int) (Math.pow(0.5, i) * 4096.0);
        palette = new int[256];
        for (int i = 0; i < 256; i++) {
            int lightness = 128 + ((i - 128) * contrast >> 12) + offset;
            if (lightness < 0)
                lightness = 0;
            if (lightness > 255)
                lightness = 255;
            int hue = baseHue;
            if (useColourBands && colourBandCount > 0) {
                int band = i * colourBandCount >> 8;
                hue = (baseHue + band * colourBandHue) & 0xff;
            }
            palette[i] = DrawHelper.hslToRgb(hue, 0, lightness, 128);
        }
    }

    /** Fills rgb with one row of the gradient. */
    final void generate(int row, int[] rgb, int check) {
        output = rgb;
        outputPos = 0;
        render(rgb.length, 1);
    }

    @Override
    final void beginScanline(int flag) {
        accumulator = 0;
    }

    @Override
    final void processSample(int value, int index, int phase) {
        accumulator += value * weights[index] >> 12;
    }

    @Override
    final void endScanline(int flag) {
        int level = (accumulator >> 5) + 128;
        if (level < 0)
            level = 0;
        if (level > 255)
            level = 255;
        if (outputPos < output.length)
            output[outputPos++] = palette[level];
    }
}
