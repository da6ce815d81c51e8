/** Row fill of the 2D raster. */
final class RenderFrameState {
	/** Sets row[start..end) to value; check is -8251 in every caller. */
	static final void fillIntArray(int[] row, int end, int check, int start, int value) {
		for (int index = start; index < end; index++)
			row[index] = value;
	}

	private RenderFrameState() {
	}
}
