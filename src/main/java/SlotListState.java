/** The slots of the mesh list; SlotTable.size of them are in use. */
final class SlotListState {
	static Slot[] slots = new Slot[100];

	private SlotListState() {
	}

	/** One slot; its mesh, when set, is linked at linkedIndex. */
	static final class Slot {
		Mesh mesh;
	}
}
