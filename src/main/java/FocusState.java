/**
 * Whether the client window has the keyboard focus, and the focused item index.
 */
final class FocusState {
	static boolean focused = true;
	static int index = -1;
}
