/** Applies a pending window resize: the whole screen is laid out and drawn again. */
final class WindowResize {
	static int applyCount;

	static final void apply(byte check) {
		applyCount++;
		RedrawState.redrawPending = true;
		for (int i = 0; i < RedrawState.redrawLast.length; i++) {
			RedrawState.redrawLast[i] = true;
		}
	}
}
