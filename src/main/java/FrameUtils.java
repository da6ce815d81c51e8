/** Asks for a full redraw of every screen region after a scene was built. */
final class FrameUtils {
	static final void flushFrame(int check) {
		RedrawState.redrawPending = true;
		for (int i = 0; i < RedrawState.redrawLast.length; i++) {
			RedrawState.redrawLast[i] = true;
		}
	}
}
