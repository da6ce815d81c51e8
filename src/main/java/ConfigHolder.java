/**
 * Holds shared static objects (a 512-entry node table, a bit buffer, a bounded value and an index
 * list); clearCaches nulls all of them except the node table, with either flag value.
 */
final class ConfigHolder {
	/** Sub-interface nodes (ActionNode) by component key. */
	static LinkedNodeTable nodeTable = new LinkedNodeTable(512);

	static BitBuffer bitBuffer = new BitBuffer(17, -2);
	static BoundedValue boundedValue = new BoundedValue(44, 7);
	static int[] indices = {
		7, 8, 9, 10, 11, 12, 13, 15
	};

	public static void clearCaches(boolean flag) {
		boundedValue = null;
		if(!flag) {
			clearCaches(true);
		}
		indices = null;
		bitBuffer = null;
	}
}
