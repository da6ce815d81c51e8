/** Whether the right-click menu is open. */
final class MenuVisibility {
	static boolean menuOpen;
}
