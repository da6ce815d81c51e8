/** The linked table dropped when the game state is reset. */
final class TableNode {
	static LinkedNodeTable linkedTable;

	private TableNode() {
	}
}
