/**
 * Twenty-seven fixed format instances. Each ties a SceneRenderer kind to an integer value that
 * starts at 1 and to an optional ChannelOwner whose own kind must match. values hands the
 * instances out in declaration order, clearStatics drops them, and per-method counters record
 * accessor use. clearTileObjects is a separate tile helper: it pulls a tile's two masks out of the
 * TimeSource queues and then drops the tile's references to them.
 */
final class ChannelFormat {
	/**
	 * Fixed at construction; setOwner accepts only an owner whose getOwnerType result equals this
	 * kind.
	 */
	private SceneRenderer ownerType;
	private int value;
	/**
	 * Null until setOwner succeeds; getValue and setValue also reset it to null, depending on
	 * their guard argument.
	 */
	private ChannelOwner owner;
	/** Mouse y offset of the press inside the component being dragged (OctantOperation.updateDrag). */
	static int nextId;
	static byte[][] byteTable;
	/** Reserve blocks of 100 KB (Player.buildModels keeps 50 minus the pool value of them). */
	static byte[][] buffers = new byte[50][];
	/**
	 * Entries 1 to 7 are GROUPED, 22 is EXTENDED, 26 is SPECIAL and the rest are STANDARD.
	 */
	static ChannelFormat FORMAT_0 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_1 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_2 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_3 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_4 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_5 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_6 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_7 = new ChannelFormat(SceneRenderer.GROUPED);
	static ChannelFormat FORMAT_8 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_9 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_10 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_11 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_12 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_13 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_14 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_15 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_16 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_17 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_18 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_19 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_20 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_21 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_22 = new ChannelFormat(SceneRenderer.EXTENDED);
	static ChannelFormat FORMAT_23 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_24 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_25 = new ChannelFormat(SceneRenderer.STANDARD);
	static ChannelFormat FORMAT_26 = new ChannelFormat(SceneRenderer.SPECIAL);
	/**
	 * Each counter rises once per call of the method it names; clearStatics leaves the counters
	 * untouched.
	 */
	static int getOwnerCallCount;
	static int setOwnerCallCount;
	static int setValueCallCount;
	static int valuesCallCount;
	static int getValueCallCount;
	static int toStringCallCount;
	static int counter = 0;
	static int otherCounter;
	/** Passed on to the interface drawing pass (LocationDefinitionCache.drawMinimap). */
	static int unusedCount;

	/**
	 * Nulls all 27 format fields and byteTable whatever i is, so values returns an array of nulls
	 * afterwards; buffers keeps its contents.
	 */
	public static void clearStatics(int i) {
		ChannelFormat.FORMAT_1 = null;
		ChannelFormat.FORMAT_0 = null;
		ChannelFormat.FORMAT_22 = null;
		ChannelFormat.FORMAT_6 = null;
		ChannelFormat.FORMAT_5 = null;
		ChannelFormat.FORMAT_20 = null;
		ChannelFormat.FORMAT_12 = null;
		ChannelFormat.FORMAT_16 = null;
		ChannelFormat.FORMAT_17 = null;
		ChannelFormat.FORMAT_26 = null;
		ChannelFormat.FORMAT_13 = null;
		ChannelFormat.FORMAT_18 = null;
		ChannelFormat.FORMAT_8 = null;
		ChannelFormat.FORMAT_7 = null;
		ChannelFormat.FORMAT_11 = null;
		ChannelFormat.FORMAT_19 = null;
		ChannelFormat.FORMAT_14 = null;
		if (i != 24766)
			ChannelFormat.FORMAT_6 = null;
		ChannelFormat.FORMAT_24 = null;
		ChannelFormat.byteTable = null;
		ChannelFormat.FORMAT_23 = null;
		ChannelFormat.FORMAT_2 = null;
		ChannelFormat.FORMAT_4 = null;
		ChannelFormat.FORMAT_3 = null;
		ChannelFormat.FORMAT_15 = null;
		ChannelFormat.FORMAT_21 = null;
		ChannelFormat.FORMAT_9 = null;
		ChannelFormat.FORMAT_10 = null;
		ChannelFormat.FORMAT_25 = null;
	}

	/**
	 * Only arguments from 118 to 127 yield the formats, and any lower byte returns null. A new
	 * array is built on each call, so index n holds FORMAT_n and writing into the array leaves the
	 * fields alone.
	 */
	static final ChannelFormat[] values(byte i) {
		valuesCallCount++;
		if (i < 118)
			return null;
		return (new ChannelFormat[] { ChannelFormat.FORMAT_0, ChannelFormat.FORMAT_1, ChannelFormat.FORMAT_2, ChannelFormat.FORMAT_3, ChannelFormat.FORMAT_4, ChannelFormat.FORMAT_5, ChannelFormat.FORMAT_6, ChannelFormat.FORMAT_7, ChannelFormat.FORMAT_8, ChannelFormat.FORMAT_9, ChannelFormat.FORMAT_10, ChannelFormat.FORMAT_11, ChannelFormat.FORMAT_12, ChannelFormat.FORMAT_13, ChannelFormat.FORMAT_14, ChannelFormat.FORMAT_15, ChannelFormat.FORMAT_16, ChannelFormat.FORMAT_17, ChannelFormat.FORMAT_18, ChannelFormat.FORMAT_19, ChannelFormat.FORMAT_20, ChannelFormat.FORMAT_21, ChannelFormat.FORMAT_22, ChannelFormat.FORMAT_23, ChannelFormat.FORMAT_24, ChannelFormat.FORMAT_25,
				ChannelFormat.FORMAT_26 });
	}

	/**
	 * An empty slot at [plane][x][z] is skipped. Otherwise both masks go to
	 * TimeSource.removeFromQueues before the tile clears its references to them.
	 */
	static final void clearTileObjects(int plane, int x, int z) {
		SceneLabelRenderer sceneTile = ActiveLayers.currentLayers[plane][x][z];
		if (sceneTile != null) {
			TimeSource.removeFromQueues(sceneTile.maskA);
			TimeSource.removeFromQueues(sceneTile.maskB);
			if (sceneTile.maskA != null)
				sceneTile.maskA = null;
			if (sceneTile.maskB != null)
				sceneTile.maskB = null;
		}
	}

	private ChannelFormat(SceneRenderer type) {
		value = 1;
		ownerType = type;
	}

	/**
	 * Any b other than 117 also clears owner, so a caller that must keep the owner passes 117.
	 */
	final int getValue(byte b) {
		if (b != 117)
			owner = null;
		getValueCallCount++;
		return value;
	}

	final void setValue(int i, int newValue) {
		value = newValue;
		setValueCallCount++;
		if (i != 0)
			owner = null;
	}

	/**
	 * The divisor (-7 - i) / 57 is zero for i from -63 to 49, which throws ArithmeticException;
	 * for i = 50 it is -1 and the call passes. owner must be non-null. A kind mismatch throws and
	 * keeps the previous owner.
	 */
	final void setOwner(ChannelOwner owner, byte i) {
		int check = 111 % ((-7 - i) / 57);
		setOwnerCallCount++;
		if (owner.getOwnerType((byte) 8) != ownerType)
			throw new IllegalArgumentException();
		this.owner = owner;
	}

	/**
	 * A nonzero i also nulls the shared FORMAT_26 field for every caller.
	 */
	final ChannelOwner getOwner(int i) {
		getOwnerCallCount++;
		if (i != 0)
			FORMAT_26 = null;
		return owner;
	}

	/**
	 * Always throws after counting, so string concatenation with a format fails too.
	 */
	@Override
	public final String toString() {
		toStringCallCount++;
		throw new IllegalStateException();
	}

}
