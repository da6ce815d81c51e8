import java.awt.Canvas;

/**
 * The native renderer's toolkit (the one GraphicsFactory builds for mode 2). The native library is
 * not available, so it draws with the pure-Java renderer it extends through NativeContext, whose
 * heap its buffers (NativeDataBufferImpl, NativeArrayBufferImpl) are cut from; nativeid stays 0,
 * the "no native peer" value its native-side users (wa, ya) check for.
 */
final class oa extends NativeContext {
    oa(Canvas canvas, DataProvider dataProvider, int width, int height) {
        super(canvas, dataProvider, width, height);
    }
}
