/**
 * Draws a framed rectangle into the shared per-row pixel buffers, and builds requests that carry
 * an id and a value. reset clears the float array.
 */
final class RectDrawer {
    static float[] floats = new float[16];
    static int drawEdgeCalls;
    static int unusedFlag = 0;
    static int setCalls;
    static int toStringCalls;
    static int spawnCalls;
    static int resetStamp;

    public static void reset(int i) {
        if (i != 1)
            resetStamp = 87;
        floats = null;
    }

    static final void createWithValue(int id, int value, boolean draw) {
        spawnCalls++;
        RequestNode sub = Effect.createRequest(id, 13, -1_633_381_944);
        sub.submit(108);
        // drawFrame returns at once when visible is false, so this call draws nothing.
        if (!draw)
            drawFrame(31, false, -123, -8, 58, -8, -80, -117);
        sub.value = value;
    }

    static final void drawFrame(int colour, boolean visible, int edgeColour, int x, int y, int top, int width, int bottom) {
        if (visible) {
            drawEdgeCalls++;
            int xStart = RangeClamp.clamp(x, -119, BoundedValue.threshold, ClipBounds.clipTop);
            int yStart = RangeClamp.clamp(y, -117, BoundedValue.threshold, ClipBounds.clipTop);
            int rowStart = RangeClamp.clamp(top, -126, CacheStore.clipRight, RenderState2.zeroValue);
            int rowEnd = RangeClamp.clamp(bottom, -111, CacheStore.clipRight, RenderState2.zeroValue);
            int xEnd = RangeClamp.clamp(width + x, -128, BoundedValue.threshold, ClipBounds.clipTop);
            int yEnd = RangeClamp.clamp(-width + y, -126, BoundedValue.threshold, ClipBounds.clipTop);
            // The rows from xStart up to x + width, and from y down to just above y - width, get a
            // solid colour span clamped from top and bottom.
            for (int row = xStart; xEnd > row; row++)
                RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], rowEnd, -8251, rowStart, colour);
            for (int row = yStart; yEnd < row; row--)
                RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], rowEnd, -8251, rowStart, colour);
            int innerStart = RangeClamp.clamp(width + top, -116, CacheStore.clipRight, RenderState2.zeroValue);
            int innerEnd = RangeClamp.clamp(-width + bottom, -121, CacheStore.clipRight, RenderState2.zeroValue);
            // Rows from xEnd to yEnd inclusive get colour on both sides with edgeColour between.
            // Without clamping, x 10, y 50 and width 3 give solid rows 10 to 12 and 48 to 50, and
            // split rows 13 to 47.
            for (int row = xEnd; ~yEnd <= ~row; row++) {
                int[] pixels = ColorPalette.rowBuffers[row];
                RenderFrameState.fillIntArray(pixels, innerStart, -8251, rowStart, colour);
                RenderFrameState.fillIntArray(pixels, innerEnd, -8251, innerStart, edgeColour);
                RenderFrameState.fillIntArray(pixels, rowEnd, -8251, innerEnd, colour);
            }
        }
    }

    static final void createWithIndex(int level, int id, int value) {
        if (level >= -6)
            floats = null;
        setCalls++;
        // As with type 13 in createWithValue, this type 1 request gets its value only after
        // submit.
        RequestNode sub = Effect.createRequest(id, 1, -1_633_381_944);
        sub.submit(62);
        sub.value = value;
    }

    public RectDrawer() {
        /* empty */
    }

    @Override
    public final String toString() {
        toStringCalls++;
        throw new IllegalStateException();
    }
}
