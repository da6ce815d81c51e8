/** The right-click menu's groups by key (TypeRegistry; several groups may share a key, told apart by name). */
final class GroupHolder {
	static LinkedNodeTable activeGroups = new LinkedNodeTable(16);

	private GroupHolder() {
	}
}
