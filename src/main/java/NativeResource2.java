/**
 * Native handle holder: finalization queues the object on CallbackQueue, code 0, only when
 * nativeid is nonzero.
 */
final class NativeResource2 extends RenderState2 implements NativeObject {

    long nativeid;

    NativeResource2(NativeContext context) {
    }

    @Override
    protected final void finalize() {
        if (nativeid != 0L) {
            CallbackQueue.addCallback(0, this);
        }
    }

    @Override
    public final native void w(boolean force);
}
