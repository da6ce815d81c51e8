/** The open sub menu's width (LocDefinition.openSubMenu). */
final class SubMenuWidth {
	static int value;

	private SubMenuWidth() {
	}
}
