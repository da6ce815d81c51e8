/** Per-renderer scratch of the software rasterizer: a buffer of colours and a buffer of depths it reuses between draws. */
final class RenderUtilities {
	int[] colours = new int[0];
	float[] depths = new float[0];

	/** Makes sure both buffers hold at least size entries. */
	final void ensure(int size) {
		if (colours.length < size) {
			colours = new int[size];
			depths = new float[size];
		}
	}
}
