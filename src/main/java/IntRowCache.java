/**
 * Row cache of a monochrome texture operation: keeps either every row of the texture or the last
 * used few. After each getRow the flag dirty (also known as ready, changed, needsEffects and
 * hasAlpha) tells whether the returned row is new and must be computed.
 */
final class IntRowCache {

	private final int width;
	private final int height;
	private final boolean full;
	private final int[][] rows;
	private final int[] rowOfSlot;
	private final int[] slotOfRow;
	private final long[] lastUse;
	private long clock;

	boolean dirty;
	boolean ready;
	boolean changed;
	boolean needsEffects;
	boolean hasAlpha;

	IntRowCache(int slots, int height, int width) {
		this.width = width;
		this.height = height;
		this.full = slots >= height;
		if (full) {
			rows = new int[height][];
			rowOfSlot = null;
			slotOfRow = null;
			lastUse = null;
		} else {
			rows = new int[slots][];
			rowOfSlot = new int[slots];
			slotOfRow = new int[height];
			lastUse = new long[slots];
			java.util.Arrays.fill(rowOfSlot, -1);
			java.util.Arrays.fill(slotOfRow, -1);
		}
	}

	/** Bitwise and of the two values. */
	static final int bitAnd(int a, int b) {
		return a & b;
	}

	private final void setDirty(boolean value) {
		dirty = ready = changed = needsEffects = hasAlpha = value;
	}

	/** The row array for row; dirty tells whether it must be (re)computed. */
	final int[] getRow(int row, int check) {
		if (full) {
			int[] values = rows[row];
			if (values == null) {
				rows[row] = values = new int[width];
				setDirty(true);
			} else
				setDirty(false);
			return values;
		}
		int slot = slotOfRow[row];
		if (slot >= 0) {
			lastUse[slot] = ++clock;
			setDirty(false);
			return rows[slot];
		}
		slot = 0;
		for (int s = 0; s < rows.length; s++) {
			if (rowOfSlot[s] < 0) {
				slot = s;
				break;
			}
			if (lastUse[s] < lastUse[slot])
				slot = s;
		}
		if (rowOfSlot[slot] >= 0)
			slotOfRow[rowOfSlot[slot]] = -1;
		rowOfSlot[slot] = row;
		slotOfRow[row] = slot;
		lastUse[slot] = ++clock;
		if (rows[slot] == null)
			rows[slot] = new int[width];
		setDirty(true);
		return rows[slot];
	}

	final int[] getPixels(int row, int check) {
		return getRow(row, check);
	}

	/** Every row of the texture, indexed by row (only for a cache that keeps all rows). */
	final int[][] getRows(byte check) {
		if (!full)
			throw new IllegalStateException("row cache keeps " + rows.length + " of " + height + " rows");
		for (int row = 0; row < height; row++) {
			if (rows[row] == null)
				rows[row] = new int[width];
		}
		return rows;
	}

	final int[][] getPlanes(byte check) {
		return getRows(check);
	}
}
