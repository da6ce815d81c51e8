/**
 * Holds static settings for a shared pool: a 20,000,000-byte budget, a 999999 size limit and a
 * shared ChainNode that resetState clears unless variant is 2, and that clearShared always clears.
 * getIntArrayBytes returns twice the sceneCounts length, or 0 when that array is null. Instances
 * carry key, value, label and table fields but have no behaviour of their own.
 */
final class ResourcePool extends CachedResource {
	static final void resetState(int variant) {
		if (variant != 2) {
			ResourcePool.sharedChain = null;
		}
		ResourcePool.resetCount++;
		RegionTable.tracker.removeSoft((byte) -110);
	}
	static ChainNode sharedChain;
	static long budgetBytes = 20000000L;
	static int loadCount;
	static int maxSize = 999999;
	static int sizeQueryCount;

	static int resetCount;
	EmptyLabel placeholder;
	LinkedNodeTable[] tables;
	int keyCount;
	int valueCount;
	int hashSeed;
	int generation;

	int[] keyArray;
	int[] valueArray;
	String label;
	String[] labels;
	static final int getIntArrayBytes(int threshold) {
		sizeQueryCount++;
		if (TileRenderer.sceneCounts == null) {
			return 0;
		}
		if (threshold > -58) {
			ResourcePool.getIntArrayBytes(-58);
		}
		return TileRenderer.sceneCounts.length * 2;
	}
	public static void clearShared(int code) {
        ResourcePool.sharedChain = null;
        if (code != -11856) {
            ResourcePool.sharedChain = null;
        }
    }
	public ResourcePool() {
	}
}
