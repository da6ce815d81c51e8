/** The held table dropped when the game state is reset. */
final class TableSlot {
	static LinkedNodeTable heldTable;

	private TableSlot() {
	}
}
