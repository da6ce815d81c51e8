/** Id of the selected item or spell; -1 when none. */
final class Selection {
	static int currentId = -1;
}
