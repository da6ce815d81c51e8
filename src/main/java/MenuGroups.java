/** The right-click menu's row groups (TypeRegistry), in menu order. */
final class MenuGroups {
	static LinkedQueue groupList = new LinkedQueue();
}
