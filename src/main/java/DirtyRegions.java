/** Marks screen areas for redraw. */
final class DirtyRegions {
    /** Marks the area between left/right and top/bottom for redraw. */
    static final void mark(boolean check, int bottom, int top, int right, int left) {
        ClientRefImpl.markDirtyRegion(left, top, bottom - top, right - left, (byte) -128);
    }
}
