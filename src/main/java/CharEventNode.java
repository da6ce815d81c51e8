/**
 * Holds one character event (a timestamp, index, count, offset and char) and hands these out
 * through CharEvent getters that bump static call counters before returning the field. Static
 * helpers beside it do three things: reset the shared scene tile grid, set the global zoom factor
 * from a zoom level, and null the class's static references.
 */
final class CharEventNode extends LinkedNode implements CharEvent {
    long timestamp;
    int index;
    int count;
    int offset;
    char ch;
    static SparseList sparseList = new SparseList();
    static ModelTransform transform;
    static int getIntCount;
    static int getIndexCount;
    static int resetCount;
    static int zoomCount;
    static int getCountCallCount;
    static int getCharCount;
    static int initValue;
    static int defaultValue = 0;
    static int getTimeCount;
    static int[] table = new int[2048];

    @Override
    public final int getIndex(byte dummy) {
        if (dummy != 112) {
            // Any argument other than 112 first makes a nested call with 112, so such a call
            // raises getIndexCount by two, not one.
            getIndex((byte) 112);
        }
        getIndexCount++;
        return index;
    }

    @Override
    public final int getOffset(int dummy) {
        int quotient = 40 / ((dummy - 67) / 50);
        getIntCount++;
        return offset;
    }

    @Override
    public final int getCount(int dummy) {
        if (dummy != -20069) {
            // A mismatched argument returns -70 without counting the call or reading count.
            return -70;
        }
        getCountCallCount++;
        return count;
    }

    @Override
    public final char getChar(int dummy) {
        if (dummy != -17654) {
            resetTables(73);
        }
        getCharCount++;
        return ch;
    }

    @Override
    public final long getTimestamp(byte dummy) {
        getTimeCount++;
        int quotient = -61 / ((-32 - dummy) / 43);
        return timestamp;
    }

    static final void resetTables(int dummy) {
        resetCount++;
        int quotient = 69 / ((59 - dummy) / 53);
        if (SceneTiles.tiles != null) {
            // Each row is walked by its own length, so rows of differing lengths are cleared in
            // full; a null grid is skipped.
            for (int i = 0; i < SceneTiles.tiles.length; i++) {
                for (int j = 0; j < SceneTiles.tiles[i].length; j++) {
                    SceneTiles.tiles[i][j] = TileDefaults.empty;
                }
            }
        }
    }

    static {
        initValue = 0;
    }

    public static void clearStatics(boolean dummy) {
        sparseList = null;
        transform = null;
        if (dummy) {
            sparseList = null;
        }
        table = null;
    }

    static final void setZoom(int zoomLevel, int dummy) {
        if (dummy >= -93) {
            setZoom(-106, 94);
        }
        if (zoomLevel != 37) {
            // ~zoomLevel == -51 holds exactly when zoomLevel is 50, and ~zoomLevel == -76 when it
            // is 75. So 37, 50, 75, 100 and 200 give factors 3, 4, 6, 8 and 16, and any other
            // level leaves Zoom.factor as it was.
            if (~zoomLevel == -51) {
                Zoom.factor = 4.0F;
            } else if (~zoomLevel == -76) {
                Zoom.factor = 6.0F;
            } else if (zoomLevel == 100) {
                Zoom.factor = 8.0F;
            } else if (zoomLevel == 200) {
                Zoom.factor = 16.0F;
            }
        } else {
            Zoom.factor = 3.0F;
        }
        // The cached index is cleared whether or not the factor changed.
        ZoomState.cachedIndex = -1;
        zoomCount++;
        ZoomState.cachedIndex = -1;
    }
}
