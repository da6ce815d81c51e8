/** Closes an interface by id; the work is done by TerrainRenderer.clearEntry. */
final class PoolEntries {
	static final void clearEntry(int tag, int index) {
		TerrainRenderer.clearEntry(tag, index);
	}
}
