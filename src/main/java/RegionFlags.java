/** Redraw flags of the screen rectangles (CanvasRegions.rectangles) set by ClientRefImpl.markDirtyRegion and consumed by SceneUpdater, and the bridge test of a tile. */
final class RegionFlags {
	static boolean[] pendingRedraw = new boolean[100];

	/**
	 * True when the tile at x, y is drawn one plane higher (flag 2 of plane 1: a bridge), so an
	 * entity standing there is rendered on the plane above.
	 */
	static final boolean raisesPlane(byte check, int y, int x) {
		return (CollisionMap.tileFlags[1][x][y] & 2) != 0;
	}
}
