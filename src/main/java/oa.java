import java.awt.Canvas;

/**
 * The native renderer's toolkit (the one GraphicsFactory builds for mode 2). The native library is
 * not available, so it draws with the pure-Java renderer it extends; nativeid stays 0, the "no
 * native peer" value its native-side users (wa, ya) check for.
 */
final class oa extends SoftwareRenderContext {
    /** The native peer; always 0 here. */
    long nativeid;

    oa(Canvas canvas, DataProvider dataProvider, int width, int height) {
        super(canvas, dataProvider, width, height);
    }
}
