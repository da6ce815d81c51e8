/**
 * Glyph drawing backed by native code: the constructor copies each archive entry's pixel indices,
 * x and y offsets, width and height into parallel arrays and passes them, with the context and
 * atlas, to the native JA. drawGlyph goes through submitNative to the native NA, and fa and w are
 * native too. The native handle lives in nativeid, and finalization queues this object on
 * CallbackQueue with code 0 when that handle is nonzero.
 */
final class NativeModel extends GlobalFlags implements NativeObject {

    long nativeid;

    NativeModel(NativeContext context, NativeSprite atlas, BitmapFont font, ArchiveEntry[] entries, AbstractRasterizer[] sources) {
        super(context, font);
        byte[][] pixelData = new byte[entries.length][];
        int[] offsetsX = new int[entries.length];
        int[] offsetsY = new int[entries.length];
        int[] widths = new int[entries.length];
        int[] heights = new int[entries.length];
        // Position i of all five arrays comes from entries[i], so the native side can pair the
        // values by index.
        for (int i = 0; i < entries.length; i++) {
            pixelData[i] = entries[i].indices;
            offsetsX[i] = entries[i].offsetX;
            offsetsY[i] = entries[i].offsetY;
            widths[i] = entries[i].width;
            heights[i] = entries[i].height;
        }

        JA(context, atlas, pixelData, offsetsX, offsetsY, widths, heights);
    }

    @Override
    final native void fa(char c, int x, int y, int z, boolean flag);

    @Override
    protected final void finalize() {
        if (nativeid != 0L) {
            CallbackQueue.addCallback(0, this);
        }
    }

    private final native void JA(NativeContext context, NativeSprite atlas, byte[][] pixelData, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights);

    final void submitNative(char c, int x, int y, int z, boolean flag, SearchUtil parent, int count, int index) {
        NA(c, x, y, z, flag, parent, count, index);
    }

    @Override
    final void drawGlyph(char c, int x, int y, int z, boolean flag, SearchUtil parent, int count, int index) {
        submitNative(c, x, y, z, flag, parent, count, index);
    }

    private final native void NA(char c, int x, int y, int z, boolean flag, SearchUtil parent, int count, int index);

    @Override
    public final native void w(boolean force);
}
