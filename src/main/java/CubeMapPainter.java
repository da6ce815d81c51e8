/** Something that paints a cube map for the environment mapping (made on first use). */
abstract class CubeMapPainter {
	/** The cube map, made when first asked for; null while its face textures are not loaded. check is below -78. */
	abstract CubeMapTexture createPainter(int check);

	/**
	 * Asks for the whole width x height game view to be redrawn; with flush the request is handed
	 * on at once. check is 16872; poolIndex is the redraw pool the request belongs to.
	 */
	static final void queueRedraw(int width, int height, boolean flush, int check, int poolIndex) {
		if (flush || width > 0 && height > 0) {
			ClientRefImpl.markDirtyRegion(0, 0, height, width, (byte) -128);
		}
	}
}
