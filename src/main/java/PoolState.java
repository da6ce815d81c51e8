final class PoolState {
	/** Notes per friend list entry, kept aligned with the friend name arrays. */
	static String[] friendNotes = new String[200];

	/** The region file tables (see the region tables entry of names.log): "l" file ids and the four key ints of each region. */
	static int[] queuedIds;
	static int[][] queuedParams;
	static int			findCalls		= 0;
	static int			stateValue		= 0;
	static int[]		intBuffer;
	static int[][]		intMatrix;
	static String		pendingString	= null;
	static String[]		stringCache		= new String[100];

	public static void clearStatics(int i) {
		pendingString = null;
		if (i != 32) {
			pendingString = null;
		}
		stringCache = null;
		intBuffer = null;
		intMatrix = (int[][]) null;
	}

	final static int findNearest(int x, int y, byte code, int targetId) {
		findCalls++;
		// Returns -2 until progress reaches 100. The -33 check on code comes after this.
		if (~LoadingState.progress > -101) {
			return -2;
		}
		int bestResult = -2;
		int bestDistance = Integer.MAX_VALUE;
		int dx = -TileEntry.baseX + x;
		if (code != -33) {
			return -59;
		}
		int dy = -SceneOrigin.baseY + y;
		for (MarkerNode node = (MarkerNode) RegionOriginHolder.markers.first(102); node != null; node = (MarkerNode) RegionOriginHolder.markers.next(-96)) {
			if (~node.typeId == ~targetId) {
				int subX = node.localX;
				int subY = node.localY;
				// the shift count reduces to 14
				int packed = SceneOrigin.baseY + subY | TileEntry.baseX + subX << -161951250;
				// Squared distance, since - -(...) adds.
				int distance = (dx - subX) * (dx - subX) - -((dy + -subY) * (-subY + dy));
				// The first match is always taken. After that only a strictly smaller distance
				// wins, so ties keep the earlier marker. Returns -2 if nothing matches.
				if (~bestResult > -1 || ~bestDistance < ~distance) {
					bestDistance = distance;
					bestResult = packed;
				}
			}
		}
		return bestResult;
	}
}
