/** Whether the right-click menu groups rows by target (sub menus). */
final class MenuSettings {
	static boolean groupedMenu;
}
