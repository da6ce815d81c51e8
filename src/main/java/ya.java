/**
 * Built from a context and a mode via native aa; finalize queues the object on CallbackQueue only
 * when nativeid is nonzero.
 */
final class ya extends za implements NativeObject {

	ya(oa context, int mode) {
		this.aa(context, mode);
	}

	private final native void aa(oa context, int mode);

	long nativeid;

	@Override
	public final native void w(boolean enable);

	final native void ga();

	final native void r();

	@Override
	protected final void finalize() {
		if (this.nativeid != 0L) {
			CallbackQueue.addCallback(0, this);
		}
	}
}
