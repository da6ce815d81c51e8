/** Static state shared by the code that names SelectionState. */
final class SelectionState {
	static boolean active;
	static int index;
	static int selected;
	static int selectedId;
	static boolean selecting;
}
