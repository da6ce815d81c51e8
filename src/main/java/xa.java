/**
 * Creates a native surface of width by height via r; w forwards a flag to va, and finalize queues
 * the object only when nativeid is nonzero.
 */
final class xa implements RenderSurface, NativeObject {

	private final native void r(int width, int height);
	xa(int width, int height) {
		this.nativeid = 0L;
		this.r(width, height);
	}

	@Override
	protected final void finalize() {
		if (this.nativeid != 0L) {
			CallbackQueue.addCallback(0, this);
		}
	}
	long nativeid;

	private final native void va(long nativeid, boolean enable);

	@Override
	public final void w(boolean enable) {
		this.va(this.nativeid, enable);
	}
}
