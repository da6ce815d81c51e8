/** Index lists and selections shared by the scene code (-1 selects nothing). */
final class IndexHolder {
	static int lastIndex = -1;
	static int[] ids;
	static int selectedIndex = -1;
}
