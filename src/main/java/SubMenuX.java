/** The open sub menu's left edge (LocDefinition.openSubMenu). */
final class SubMenuX {
	static int value;

	private SubMenuX() {
	}
}
