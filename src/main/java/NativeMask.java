/**
 * Mask whose state is held by a native peer: the constructor calls la, and every override then
 * passes this.nativeid with its own arguments unchanged to a private native method. copy builds a
 * new NativeMask and gives both ids to the native l through assignFrom. finalize queues the object
 * on CallbackQueue only while nativeid is non-zero, so a mask whose id is zero is never queued.
 */
final class NativeMask extends AbstractMask implements NativeObject {

	NativeMask() {
		// Every other method sends nativeid to native code, so la is the first call made on a new
		// mask.
		this.la();
	}

	@Override
	final AbstractMask copy() {
		// The new mask's constructor has already run la before assignFrom passes its nativeid to l
		// together with this mask's id.
		NativeMask mask = new NativeMask();
		mask.assignFrom(this);
		return mask;
	}

	@Override
	final void setValues(int[] values) {
		this.w(this.nativeid, values);
	}

	final private native void w(long nativeid, int[] values);

	@Override
	final void setOffset(int offset) {
		this.J(this.nativeid, offset);
	}

	final private native void J(long nativeid, int offset);

	@Override
	final void setShift(int shift) {
		this.za(this.nativeid, shift);
	}

	final private native void za(long nativeid, int shift);

	@Override
	final void setInvert(int invert) {
		this.VA(this.nativeid, invert);
	}

	final private native void VA(long nativeid, int invert);

	@Override
	final void setAlpha(int alpha) {
		this.NA(this.nativeid, alpha);
	}

	final private native void NA(long nativeid, int alpha);

	@Override
	final void setThreshold(int threshold) {
		this.m(this.nativeid, threshold);
	}

	final private native void m(long nativeid, int threshold);

	@Override
	final void setScale(int scale) {
		this.t(this.nativeid, scale);
	}

	final private native void t(long nativeid, int scale);

	@Override
	final void setPixel(int x, int y, int colour) {
		this.FA(this.nativeid, x, y, colour);
	}

	final private native void FA(long nativeid, int x, int y, int colour);

	@Override
	final void blendRegion(int x, int y, int w, int h, int colour, int alpha) {
		this.P(this.nativeid, x, y, w, h, colour, alpha);
	}

	final private native void P(long nativeid, int x, int y, int w, int h, int colour, int alpha);

	@Override
	final void blendRows(int x, int y, int rows, int[] values) {
		this.XA(this.nativeid, x, y, rows, values);
	}

	final private native void XA(long nativeid, int x, int y, int rows, int[] values);

	@Override
	final void clear() {
		this.u(this.nativeid);
	}

	final private native void u(long nativeid);

	@Override
	final void fillRow(int x, int y, int len) {
		this.a(this.nativeid, x, y, len);
	}

	final private native void a(long nativeid, int x, int y, int len);

	@Override
	final void readRegion(int x, int y, int len, int[] values) {
		this.va(this.nativeid, x, y, len, values);
	}

	final private native void va(long nativeid, int x, int y, int len, int[] values);

	@Override
	final void writeRegion(int x, int y, int len, int[] values) {
		this.b(this.nativeid, x, y, len, values);
	}

	final private native void b(long nativeid, int x, int y, int len, int[] values);

	private final native void l(long nativeid, long other);

	private final native void la();

	@Override
	public final void w(boolean enabled) {
		// Implements NativeObject's w by adding this mask's id to the flag.
		AA(this.nativeid, enabled);
	}

	final native private void AA(long nativeid, boolean enabled);

	@Override
	final void assignFrom(AbstractMask other) {
		// The cast throws ClassCastException when other is any AbstractMask that is not a
		// NativeMask, so only two native masks can be combined here.
		this.l(this.nativeid, ((NativeMask) other).nativeid);
	}

	/**
	 * Zero is treated as having no native peer, and finalize then queues nothing.
	 */
	long nativeid;

	@Override
	protected final void finalize() {
		// only objects that still hold a native peer are queued
		if (this.nativeid != 0L) {
			CallbackQueue.addCallback(0, this);
		}
	}

}
