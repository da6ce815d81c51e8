/**
 * A tile region node holding three-level tile bytes, node arrays, dimensions and offset and index
 * arrays. Its static helpers store audio and cache references in global holders and set sixteen
 * channel levels, grow a shared int buffer, and paint a rectangular ring into palette row buffers.
 * clearStatics nulls the shared link cursor.
 */
final class TileRegion extends LinkedNode {
    byte[][][] tileData;
    CacheNode[] nodes;
    CacheNode[] spareNodes;
    int width;
    int height;
    int[] offsetsA;
    int[] offsetsB;
    int[] indices;
    static LinkCursor linkCursor = new LinkCursor();
    static int initCount;
    static int resizeCount;
    static int fillCount;
    static int tileSize = 4;

    public TileRegion() {
    }

    static final boolean initRenderer(SoundStream stream, GroupCache primaryCache, AudioSource audioSource, int dummy, GroupCache secondaryCache, GroupCache tertiaryCache) {
        try {
            if (dummy != -955) {
                // A dummy other than -955 first nulls the static link cursor.
                clearStatics((byte) 77);
            }
            StreamHolder.stream = stream;
            PrimaryCacheRef.cache = primaryCache;
            TertiaryCacheRef.cache = tertiaryCache;
            initCount++;
            SecondaryCacheRef.cache = secondaryCache;
            ChannelLevels.levels = new int[16];
            AudioRefs.source = audioSource;
            for (int channel = 0; channel < 16; channel++) {
                ChannelLevels.levels[channel] = 255;
            }
            return true;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, "ww.D(" + (stream != null ? "{...}" : "null") + ',' + (primaryCache != null ? "{...}" : "null") + ',' + (audioSource != null ? "{...}" : "null") + ',' + dummy + ',' + (secondaryCache != null ? "{...}" : "null") + ',' + (tertiaryCache != null ? "{...}" : "null") + ')');
        }
    }

    static final void resizeBuffer(int size, int dummy) {
        resizeCount++;
        // ~length > ~size holds when length < size, so the array is replaced only when missing or
        // too short. With length 100, a size of 150 allocates a fresh zeroed array, while a size
        // of 80 keeps the old one and its contents.
        if (SharedBuffers.ints == null || ~SharedBuffers.ints.length > ~size) {
            SharedBuffers.ints = new int[size];
        }
        int remainder = -108 % ((dummy - -21) / 58);
    }

    static final void fillRing(int left, int top, int filled, int lightness, int totalHeight, int verticalOffset, int outerWidth, int dummy) {
        fillCount++;
        int firstRowEnd = verticalOffset - -filled;
        int lastRowStart = -verticalOffset + totalHeight;
        if (dummy == -17) {
            // ~firstRowEnd < ~rowCounter means rowCounter < firstRowEnd. For example, filled 0,
            // verticalOffset 3 and totalHeight 20 make this loop fill rows 0 to 2, the bottom loop
            // rows 20 down to 18, and the middle loop rows 3 to 17.
            for (int rowCounter = filled; ~firstRowEnd < ~rowCounter; rowCounter++) {
                RenderFrameState.fillIntArray(ColorPalette.rowBuffers[rowCounter], top, -8251, outerWidth, lightness);
            }
            int innerLeft = -verticalOffset + top;
            for (int rowCounter = totalHeight; rowCounter > lastRowStart; rowCounter--) {
                RenderFrameState.fillIntArray(ColorPalette.rowBuffers[rowCounter], top, -8251, outerWidth, lightness);
            }
            int aligned = verticalOffset + outerWidth;
            for (int rowCounter = firstRowEnd; lastRowStart >= rowCounter; rowCounter++) {
                int[] row = ColorPalette.rowBuffers[rowCounter];
                // With dummy fixed at -17 here, dummy ^ 0x202a equals -8251, the same value the
                // other calls pass.
                RenderFrameState.fillIntArray(row, aligned, dummy ^ 0x202a, outerWidth, lightness);
                // Middle rows take three fills: two with lightness and, between them, one with the
                // value passed as left.
                RenderFrameState.fillIntArray(row, innerLeft, -8251, aligned, left);
                RenderFrameState.fillIntArray(row, top, -8251, innerLeft, lightness);
            }
        }
    }

    public static void clearStatics(byte dummy) {
        if (dummy < 24) {
            linkCursor = null;
        }
        linkCursor = null;
    }
}
