/** The open sub menu's top edge (LocDefinition.openSubMenu). */
final class SubMenuY {
	static int value;

	private SubMenuY() {
	}
}
