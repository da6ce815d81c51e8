/** Whether the mouse is over an interface component. */
final class HoverFlags {
	static boolean hovering;
}
