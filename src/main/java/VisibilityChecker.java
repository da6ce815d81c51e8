/** Decides whether a tile or location is drawn while only the levels up to one plane are shown. */
final class VisibilityChecker {
	/**
	 * True when tile (x, y) of plane belongs to a level at or below filterPlane; a tile under a
	 * bridge (collision flag 2 on plane 1) counts one level lower.
	 */
	static final boolean canRenderLoc(int check, int x, int filterPlane, int plane, int y) {
		int level = plane;
		if (level > 0 && BridgeFlags.isBridge((byte) 0, y, x)) {
			level--;
		}
		return level <= filterPlane;
	}
}
