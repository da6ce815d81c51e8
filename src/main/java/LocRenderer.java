/** Helpers of the interface components and list entries: floor-decoration placement, entry replacement. */
final class LocRenderer {
	static String[] friendNames = new String[200];

	private LocRenderer() {
	}

	/**
	 * Puts entry into existing's place in its list: entry is linked in right before existing, which
	 * is then taken out. check is 11.
	 */
	static final void replaceEntry(Effect entry, int check, Effect existing) {
		if (existing.previous == null) {
			return;
		}
		entry.unlink(true);
		entry.previous = existing.previous;
		entry.next = existing;
		entry.previous.next = entry;
		existing.previous = entry;
		existing.unlink(true);
	}

	/**
	 * Takes the floor decoration (type 3) off tile (x, y) of plane, as clearTileObjects does for
	 * walls: it leaves the render queues and the tile drops it.
	 */
	static final void placeDecor(int plane, int x, int y) {
		SceneLabelRenderer tile = ActiveLayers.currentLayers[plane][x][y];
		if (tile != null && tile.groundObject != null) {
			TimeSource.removeFromQueues(tile.groundObject);
			tile.groundObject = null;
		}
	}
}
