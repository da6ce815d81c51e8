/**
 * Row cache of a colour texture operation: each row is three int rows (red, green, blue). After
 * each request the flag dirty (also known as enabled and hasPlanes) tells whether the returned row
 * is new and must be computed.
 */
final class ColourRowCache extends RowCache<int[][]> {

	boolean dirty;
	boolean enabled;
	boolean hasPlanes;

	ColourRowCache(int slots, int height, int width) {
		super(slots, height, width);
	}

	@Override
	final int[][][] newRows(int count) {
		return new int[count][][];
	}

	@Override
	final int[][] newRow() {
		return new int[3][width];
	}

	@Override
	final void setDirty(boolean value) {
		dirty = enabled = hasPlanes = value;
	}
}
