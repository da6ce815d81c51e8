/** Visibility of the tiles around the camera on each plane, for multi-threaded drawing. */
final class TileVisibility {
	static boolean[][][] visible;

	/**
	 * True when tile (x, y) of level is marked visible in the grid around the view origin
	 * (PointEntity.originOffset, ViewFocus.originY), ViewState.radius tiles each way. Without a
	 * grid (single-threaded drawing) every tile counts as visible; outside the grid none does.
	 */
	static final boolean isVisible(int level, int x, int check, int y) {
		if (visible == null) {
			return true;
		}
		if (level < 0 || level >= visible.length) {
			return false;
		}
		boolean[][] grid = visible[level];
		int gx = ViewState.radius + x - PointEntity.originOffset;
		int gy = ViewState.radius + y - ViewFocus.originY;
		if (gx < 0 || gx >= grid.length || gy < 0 || gy >= grid[gx].length) {
			return false;
		}
		return grid[gx][gy];
	}
}
