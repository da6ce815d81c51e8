/**
 * Row cache of a texture operation: keeps either every row of the texture or the last used few,
 * the least recently used going first. R is the type of one row; the subclasses make the rows and
 * keep the flag dirty, which tells after each request whether the returned row is new and must be
 * computed.
 */
abstract class RowCache<R> {

	final int width;
	private final int height;
	private final boolean full;
	private final R[] rows;
	private final int[] rowOfSlot;
	private final int[] slotOfRow;
	private final long[] lastUse;
	private long clock;

	RowCache(int slots, int height, int width) {
		this.width = width;
		this.height = height;
		this.full = slots >= height;
		if (full) {
			rows = newRows(height);
			rowOfSlot = null;
			slotOfRow = null;
			lastUse = null;
		} else {
			rows = newRows(slots);
			rowOfSlot = new int[slots];
			slotOfRow = new int[height];
			lastUse = new long[slots];
			java.util.Arrays.fill(rowOfSlot, -1);
			java.util.Arrays.fill(slotOfRow, -1);
		}
	}

	/** An array of count rows, all null (called by the constructor). */
	abstract R[] newRows(int count);

	/** A new row, width values wide. */
	abstract R newRow();

	/** Sets the flag dirty and its other names. */
	abstract void setDirty(boolean value);

	/** The row array for row; dirty tells whether it must be (re)computed. */
	final R row(int row) {
		if (full) {
			R values = rows[row];
			if (values == null) {
				rows[row] = values = newRow();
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
			rows[slot] = newRow();
		setDirty(true);
		return rows[slot];
	}

	/** Every row of the texture, indexed by row (only for a cache that keeps all rows). */
	final R[] allRows() {
		if (!full)
			throw new IllegalStateException("row cache keeps " + rows.length + " of " + height + " rows");
		for (int row = 0; row < height; row++) {
			if (rows[row] == null)
				rows[row] = newRow();
		}
		return rows;
	}
}
