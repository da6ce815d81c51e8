/** Cache of decoded animation frames. */
final class FrameCache {
	static Object cachedFrame;
	static LinkedCache frames = new LinkedCache(100);

	/** Drops the cached frames (the check is not used). */
	static final void clear(byte check) {
		cachedFrame = null;
		frames.removeSoft((byte) 47);
	}
}
