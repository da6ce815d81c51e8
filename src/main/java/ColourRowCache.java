/**
 * Row cache of a colour texture operation: each row is three int rows (red, green, blue). After
 * each request the flag dirty (also known as enabled and hasPlanes) tells whether the returned row
 * is new and must be computed.
 */
final class ColourRowCache {

	private final int width;
	private final int height;
	private final boolean full;
	private final int[][][] rows;
	private final int[] rowOfSlot;
	private final int[] slotOfRow;
	private final long[] lastUse;
	private long clock;

	boolean dirty;
	boolean enabled;
	boolean hasPlanes;

	ColourRowCache(int slots, int height, int width) {
		this.width = width;
		this.height = height;
		this.full = slots >= height;
		if (full) {
			rows = new int[height][][];
			rowOfSlot = null;
			slotOfRow = null;
			lastUse = null;
		} else {
			rows = new int[slots][][];
			rowOfSlot = new int[slots];
			slotOfRow = new int[height];
			lastUse = new long[slots];
			java.util.Arrays.fill(rowOfSlot, -1);
			java.util.Arrays.fill(slotOfRow, -1);
		}
	}

	private final void setDirty(boolean value) {
		dirty = enabled = hasPlanes = value;
	}

	/** The three channel rows for row; dirty tells whether they must be (re)computed. */
	final int[][] getRow(int check, int row) {
		if (full) {
			int[][] values = rows[row];
			if (values == null) {
				rows[row] = values = new int[3][width];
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
			rows[slot] = new int[3][width];
		setDirty(true);
		return rows[slot];
	}

	final int[][] getRows(int check, int row) {
		return getRow(check, row);
	}

	final int[][] sample(int check, int row) {
		return getRow(check, row);
	}

	final int[][] readRows(int check, int row) {
		return getRow(check, row);
	}

	/** Every row of the texture, indexed by row (only for a cache that keeps all rows). */
	final int[][][] readPlanes(int check) {
		if (!full)
			throw new IllegalStateException("row cache keeps " + rows.length + " of " + height + " rows");
		for (int row = 0; row < height; row++) {
			if (rows[row] == null)
				rows[row] = new int[3][width];
		}
		return rows;
	}
}
