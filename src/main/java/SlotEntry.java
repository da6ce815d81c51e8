/**
 * An item container as RectTileEffect names it: the first-commit container SearchPendingState
 * (item ids, -1 for a free slot, and counts), its ids also reachable as slotIds.
 */
final class SlotEntry extends SearchPendingState {
	int[] slotIds;

	SlotEntry(int id, int[] slotIds, int[] counts) {
		super(id, 0, slotIds, counts);
		this.slotIds = slotIds;
	}
}
