/** The open sub menu's height (LocDefinition.openSubMenu). */
final class SubMenuHeight {
	static int value;

	private SubMenuHeight() {
	}
}
