/** The menu group whose sub menu is open (LocDefinition.openSubMenu). */
final class OpenSubMenu {
	static TypeRegistry group;

	private OpenSubMenu() {
	}
}
