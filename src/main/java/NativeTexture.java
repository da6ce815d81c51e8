/**
 * Wraps a native texture built once from its size, pixels and palette; NativeRasterizer passes its
 * nativeid to native drawing calls, and finalize queues a live peer.
 */
final class NativeTexture extends SearchUtil implements NativeObject {
	long	 nativeid;

	private final native void ma(NativeContext ctx, NativeSprite spriteLoader, int width, int height, int[] pixels, int[] palette);

	NativeTexture(NativeContext ctx, NativeSprite spriteLoader, int width, int height, int[] pixels, int[] palette) {
		this.ma(ctx, spriteLoader, width, height, pixels, palette);
	}

	@Override
	public final native void w(boolean enabled);

	@Override
	protected final void finalize() {
		// only objects that still hold a native peer are queued
		if (this.nativeid != 0L) {
			CallbackQueue.addCallback(0, this);
		}
	}

}
