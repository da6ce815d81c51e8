/** Redraw flags of the client: whether a full redraw is pending and the last redraw flag of each screen region. */
final class RedrawState {
	static boolean redrawPending;
	static boolean[] redrawLast = new boolean[100];
}
