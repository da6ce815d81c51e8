/** X of the open right-click menu. */
final class MenuPosition {
	static int x;
}
