/**
 * Resets the world map view when a new map has been loaded.
 */
final class MapRegion {
	/** Forgets the selected area and the pending map actions; check is ignored. */
	static final void resetState(int check) {
		MapSelection.currentIndex = -1;
		ActionQueueHolder.actionQueue.clear(true);
	}
}
