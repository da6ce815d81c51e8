/**
 * Produces colour texture rows from a sprite image. readOption takes a sprite id, ensureLoaded
 * fetches and caches that sprite's pixels when first needed, and getPixels turns one sprite row
 * per call into three 12-bit channel arrays, rescaling the sprite to the grid by nearest sample.
 * reset and readOption can drop the cached pixels so the next getPixels reloads them. The class
 * also holds static helpers (a bilinear lattice sampler, an archive loader, an alpha-mask builder
 * and a hash) plus call counters.
 */
class SpriteTextureOperation extends TextureOperation {
    /**
     * Sprite id read by option 0; while it stays negative, ensureLoaded reports false and
     * getPixels leaves rows unfilled.
     */
    private int textureId = -1;
    /**
     * Set by ensureLoaded to the sprite's width and used as the row stride into pixelData.
     */
    int textureHeight;
    int textureSize;
    /**
     * Cached packed RGB pixels; null means not loaded yet or discarded, and ensureLoaded refills
     * it.
     */
    int[] pixelData;
    static int hashCalls = 0;
    static StreamCipher streamCipher;
    static int lastMode = 0;
    static int createAlphaCalls = 0;
    static int resetCalls = 0;
    static int readOptionCalls = 0;
    static int ensureLoadedCalls = 0;
    static int loadArchiveCalls = 0;
    static BoundedValue boundedValue = new BoundedValue(81, 8);
    static int lastStatus = -1;
    static int bilinearCalls = 0;
    static int getTextureIdCalls = 0;
    static int unusedCounter = 0;
    static int getPixelsCalls = 0;

    public SpriteTextureOperation() {
        super(0, false);
    }

    @Override
    int[][] getPixels(int x, int theta) {
        getPixelsCalls++;
        if (theta != 2)
            hashNoise(14, false, 17);
        // colourRows supplies the red, green and blue arrays for row x; they are refilled only
        // when its dirty flag is set and the sprite loads, otherwise they come back as they are.
        int[][] is = colourRows.row(x);
        if (colourRows.dirty && ensureLoaded(-75)) {
            int[] red = is[0];
            int[] green = is[1];
            int[] blue = is[2];
            int i = 0;
            // When the sprite height differs from resetCount, output row x maps to sprite row x *
            // textureSize / resetCount, truncated before multiplying by the stride; e.g. x 10,
            // height 64, resetCount 128 gives sprite row 5.
            if (textureSize != TextureDimensions.resetCount)
                i = x * textureSize / TextureDimensions.resetCount * textureHeight;
            else
                i = x * textureHeight;
            // channels are widened from 8 to 12 bits
            if (TextureGrid.width == textureHeight) {
                // Equal widths read pixels in order; e.g. 0x123456 gives red 0x120, green 0x340,
                // blue 0x560.
                for (int c = 0; c < TextureGrid.width; c++) {
                    int pixel = pixelData[i++];
                    blue[c] = BitUtils2.and(pixel << 4, 4080);
                    green[c] = BitUtils2.and(65280, pixel) >> 4;
                    red[c] = BitUtils2.and(16711680, pixel) >> 12;
                }
            } else {
                for (int c = 0; c < TextureGrid.width; c++) {
                    // Nearest-sample column: e.g. sprite 64 wide, grid 128 wide, output column 3
                    // reads sprite column 1.
                    int j = c * textureHeight / TextureGrid.width;
                    int pixel = pixelData[i + j];
                    blue[c] = BitUtils2.and(4080, pixel << 4);
                    green[c] = BitUtils2.and(65280, pixel) >> 4;
                    red[c] = BitUtils2.and(pixel >> 12, 4080);
                }
            }
        }
        return is;
    }

    @Override
    final void readOption(int option, byte b, Buffer buffer) {
        if (option == 0)
            textureId = buffer.getUnsignedShort(false);
        if (b < 45)
            pixelData = null;
        readOptionCalls++;
    }

    @Override
    final int getTextureId(int b) {
        if (b != 20152)
            return 57;
        getTextureIdCalls++;
        return textureId;
    }

    @Override
    final void reset(byte b) {
        super.reset((byte) -109);
        if (b < -20) {
            resetCalls++;
            pixelData = null;
        }
    }

    /**
     * Returns true once pixelData is present, loading the sprite only when the cache is empty;
     * returns false when no sprite id is set.
     */
    final boolean ensureLoaded(int dummy) {
        ensureLoadedCalls++;
        if (pixelData != null)
            return true;
        if (dummy >= -32)
            textureSize = 123;
        if (textureId >= 0) {
            // ~fileId <= -1 holds exactly when fileId >= 0, which selects the group-based loader.
            SpriteImage sprite = ~LoadSettings.fileId <= -1 ? SpriteImage.loadFromGroup(
                    RenderState.archive, LoadSettings.fileId, textureId)
                    : SpriteImage.load(RenderState.archive, textureId);
            sprite.prepare();
            pixelData = sprite.getPixels();
            textureSize = sprite.height;
            textureHeight = sprite.width;
            return true;
        }
        return false;
    }

    /**
     * Blends four lattice values from NormalOperation.weightedSample around (dummy1, theta). Each
     * coordinate splits into a cell and a fraction, which agree only when scale is a power of two
     * and the coordinates are non-negative; e.g. scale 16 and 37 give cell 2, fraction 5.
     */
    static final int bilinearSample(int dummy1, int dummy2, int scale,
            int theta) {
        bilinearCalls++;
        int xInt = dummy1 / scale;
        int xFrac = dummy1 & scale - 1;
        int yInt = theta / scale;
        int yFrac = theta & scale - 1;
        int topLeft = NormalOperation.weightedSample(xInt, yInt, (byte) 104); // top left
        int topRight = NormalOperation.weightedSample(1 + xInt, yInt,
                (byte) 104); // top right
        int bottomLeft = NormalOperation.weightedSample(xInt, yInt + 1,
                (byte) 104); // bottom left
        if (dummy2 > -54)
            bilinearSample(-6, 35, 41, 71);
        int bottomRight = NormalOperation.weightedSample(xInt + 1, yInt + 1,
                (byte) 104); // bottom right
        // Blends along x on the top and bottom rows, then between those two results along y.
        int top = OctantOperation.interpolateSine((byte) -85, topRight,
                scale, topLeft, xFrac);
        int bottom = OctantOperation.interpolateSine((byte) -86, bottomRight,
                scale, bottomLeft, xFrac);
        return OctantOperation.interpolateSine((byte) -85, bottom, scale,
                top, yFrac);
    }

    /**
     * Any exception from decompressing or decoding becomes a false result instead of propagating.
     */
    static final boolean loadArchive(int arbitrary) {
        loadArchiveCalls++;
        try {
            if (arbitrary != 0)
                lastStatus = 123;
            SpriteEntity.decodeImage((byte) -79, ArchiveDecompressor.decompressFile(
                    TextureArchive.data, -1));
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    public static void releaseStatics(byte guard) {
        boundedValue = null;
        streamCipher = null;
        if (guard != 47)
            createAlphaSprite(null, null, -110, null, -56, (byte) -12);
    }

    /**
     * Builds a mask of width rows by scanLength entries; row y gets scanOffsets[y] opaque entries
     * starting padding[y] into the row, the rest stay zero. padding[y] + scanOffsets[y] beyond
     * scanLength spills into the next row or out of the array.
     */
    static final AlphaMaskSprite createAlphaSprite(int[] scanOffsets, int[] padding,
            int width, HardwareToolkit graphics, int scanLength, byte guard) {
        try {
            if (guard >= -31)
                lastStatus = 119;
            createAlphaCalls++;
            // With alpha-format support, one byte per entry set to -1 (all bits) is used;
            // otherwise int pixels with only the top byte set.
            if (graphics.checkFormatSupport((byte) -69, TextureFormat.alphaFormat, TextureSettings.dataType)) {
                byte[] pixels = new byte[width * scanLength];
                for (int y = 0; y < width; y++) {
                    int scanIndex = y * scanLength + padding[y];
                    for (int x = 0; ~x > ~scanOffsets[y]; x++)
                        pixels[scanIndex++] = (byte) -1;
                }
                return new AlphaMaskSprite(graphics, scanLength, width, pixels);
            }
            int[] pixels = new int[scanLength * width];
            for (int y = 0; y < width; y++) {
                int scanIndex = padding[y] + scanLength * y;
                for (int x = 0; scanOffsets[y] > x; x++)
                    pixels[scanIndex++] = -16777216;
            }
            return new AlphaMaskSprite(graphics, scanLength, width, pixels);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(
                    e,
                    ("oh.I(" + (scanOffsets != null ? "{...}" : "null") + ','
                            + (padding != null ? "{...}" : "null") + ',' + width
                            + ',' + (graphics != null ? "{...}" : "null") + ','
                            + scanLength + ',' + guard + ')'));
        }
    }

    /**
     * Returns 114 whenever flag is false, before hashing. Otherwise mixes value + dummy * 57 with
     * a shift-xor, clears the sign bit, applies a cubic polynomial, shifts (Java uses only the low
     * five bits of the count) and keeps the low 8 bits, so results lie in 0..255.
     */
    static final int hashNoise(int dummy, boolean flag, int value) {
        hashCalls++;
        int hash = value + dummy * 57;
        if (!flag)
            return 114;
        hash ^= hash << 13;
        hash &= 0x7fffffff;
        int noise = hash * (hash * hash * 15731 + 789221) + 1376312589 >> -117139373;
        noise &= 0xff;
        return noise;
    }
}
