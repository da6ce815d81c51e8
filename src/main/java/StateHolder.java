final class StateHolder {
	/** Stage argument: the vertex (diffuse) colour, the light colour of the ground's light meshes. */
	static int STATE_A = 0;
	/** The client state value FloatModelTransform.resetState sets (StateListener is told). */
	static int state;

	static BitBuffer bitBuffer = new BitBuffer(92, -1);
	int ownerId;
	static int[] table;

	static int tableVersion = 0;
	static int tableIndex = -1;
	static int toStringCount;
	/** Title params used for gender 1 instead of ConfigLoader2.titleParams; none loaded by default. */
	static int[] altTitleParams;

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
