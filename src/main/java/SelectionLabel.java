/** Static state shared by the code that names SelectionLabel. */
final class SelectionLabel {
	static int text;
}
