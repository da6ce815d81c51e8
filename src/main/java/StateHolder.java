final class StateHolder {
	static BitBuffer bitBuffer = new BitBuffer(92, -1);
	int ownerId;
	static int[] table;

	static int tableVersion = 0;
	static int tableIndex = -1;
	static int toStringCount;

	public static void clearCachedTables(boolean flag) {
		bitBuffer = null;
		table = null;
		// false recurses once with true, which clears the same fields again
		if (!flag)
			clearCachedTables(true);
	}

	StateHolder(int ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public final String toString() {
		toStringCount++;
		throw new IllegalStateException();
	}
}
