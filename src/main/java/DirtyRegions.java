/** Marks screen areas for redraw. */
final class DirtyRegions {
    /** Marks the area (x, y, width, height) for redraw. */
    static final void markDirty(int height, int check, int x, int y, int width) {
        ClientRefImpl.markDirtyRegion(x, y, height, width, (byte) -128);
    }

    /** Marks the area between left/right and top/bottom for redraw. */
    static final void mark(boolean check, int bottom, int top, int right, int left) {
        ClientRefImpl.markDirtyRegion(left, top, bottom - top, right - left, (byte) -128);
    }

    /** Marks the area between left/right and top/bottom for redraw; check -128 as markDirtyRegion takes it. */
    static final void refreshArea(int left, int top, int right, int bottom, byte check) {
        ClientRefImpl.markDirtyRegion(left, top, bottom - top, right - left, check);
    }
}
