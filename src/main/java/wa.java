/**
 * Implements RectRenderer by forwarding each call, together with a context id, the source model's
 * nativeid and the buffer's nativeid, to a native method. The context id is copied once in the
 * constructor, whereas the model and buffer ids are read on every call, so replacing sourceModel
 * or buffer takes effect at the next draw.
 */
final class wa implements RectRenderer {

	xa buffer;
	NativeModel2 sourceModel;
	private long contextId = 0L;

	wa(oa context, NativeModel2 sourceModel, xa buffer) {
		this.contextId = context.nativeid;
		this.sourceModel = sourceModel;
		this.buffer = buffer;

	}

	@Override
	public final void fillRect(int x, int y, int width, int height, int opacity, int colour, boolean clampRect,
			boolean fill) {
		this.Z(this.contextId, this.sourceModel.nativeid, this.buffer.nativeid, x, y, width, height,
				opacity, colour, clampRect, fill);
	}

	private final native void X(long contextId, long sourceId, long bufferId, int x, int y, int width,
			int height, int opacity, int colour, boolean clampRect, boolean fill);

	@Override
	public final void drawRect(int x, int y, int width, int height, int opacity, int colour, boolean clampRect,
			boolean fill) {
		this.X(this.contextId, this.sourceModel.nativeid, this.buffer.nativeid, x, y, width, height,
				opacity, colour, clampRect, fill);
	}

	private final native void Z(long contextId, long sourceId, long bufferId, int x, int y, int width,
			int height, int opacity, int colour, boolean clampRect, boolean fill);
}
