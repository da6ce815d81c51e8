/** A 2D texture of a hardware toolkit: size, wrapping, texel coordinates and texel upload/readback. */
interface Texture2D extends TextureHandle {
	/** Sets the wrap flags; the vertical flag changes only for guard -13021. */
	void setWrapping(boolean wrapHorizontal, int guard, boolean wrapVertical);

	/** Maps a texel x to 0..1 across the allocated width (guard -31566). */
	float normalizeX(float x, int guard);

	/** Maps a texel y to 0..1 across the allocated height (valid must be true). */
	float normalizeY(float y, boolean valid);

	boolean isValid(byte guard);

	int getWidth(int guard);

	int getHeight(int guard);

	void writeBytes(byte[] data, int regionWidth, byte guard, int offset, int y, int regionHeight, StateHolder format, int x, int scanWidth);

	void writePixels(int regionWidth, int regionHeight, int y, int[] pixels, int offset, int guard, int x, int scanWidth);

	void readPixels(int regionHeight, byte guard, int y, int offset, int x, int regionWidth, int[] pixels);
}
