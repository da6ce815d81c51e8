/** Tile filter of the terrain builder; the test is VisibilityChecker.canRenderLoc. */
final class ModelRendererSub {
	static final boolean isFlagged(int check, int x, int filterPlane, int plane, int y) {
		return VisibilityChecker.canRenderLoc(check, x, filterPlane, plane, y);
	}
}
