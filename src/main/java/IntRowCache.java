/**
 * Row cache of a monochrome texture operation: keeps either every row of the texture or the last
 * used few. After each getRow the flag dirty (also known as ready, changed, needsEffects and
 * hasAlpha) tells whether the returned row is new and must be computed.
 */
final class IntRowCache extends RowCache<int[]> {

	boolean dirty;
	boolean ready;
	boolean changed;
	boolean needsEffects;
	boolean hasAlpha;

	IntRowCache(int slots, int height, int width) {
		super(slots, height, width);
	}

	@Override
	final int[][] newRows(int count) {
		return new int[count][];
	}

	@Override
	final int[] newRow() {
		return new int[width];
	}

	@Override
	final void setDirty(boolean value) {
		dirty = ready = changed = needsEffects = hasAlpha = value;
	}
}
