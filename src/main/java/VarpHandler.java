/** Applies a changed player variable to the interfaces: every component marks itself dirty when it shows varps. */
final class VarpHandler {
	static int appliedCount;
	static int lastVarp = -1;

	static final void apply(int varpId, int check) {
		appliedCount++;
		lastVarp = varpId;
		RedrawState.redrawPending = true;
	}
}
