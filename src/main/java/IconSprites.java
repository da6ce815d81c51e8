/** Base of the 3D noise generators (NoiseIconSprites): fills a slice of noise samples. Also holds the skill icon sprites and names. */
abstract class IconSprites {
    static String[][] names;
    static AbstractRasterizer[] sprites;
    static LinkedCache cache = new LinkedCache(64);

    IconSprites() {
    }

    /** Fills output from startIndex with one slice of noise (see NoiseIconSprites). */
    abstract void generateNoise(float scaleX, int width, int height, float scaleY, float amplitude, int offset, int iconSize,
            float[] output, int startX, float startY, int startIndex);
}
