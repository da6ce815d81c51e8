/** First point of each tile shape triangle (see TileShapeTables), and the record of the tiles built into a ground. */
final class TileHelper {
	static int[][] shapeIndexA = TileShapeTables.pointA;
	/** Per plane, the tiles that have been built; sized when the first tile of a scene is marked. */
	static boolean[][][] built;

	static final void markBuilt(int plane, int x, int y) {
		if (built == null || plane >= built.length || x >= built[plane].length || y >= built[plane][x].length) {
			int width = Math.max(x + 1, MapSize.regionWidth);
			int height = Math.max(y + 1, PlaneLimits.regionHeight);
			built = new boolean[Math.max(plane + 1, 4)][width][height];
		}
		built[plane][x][y] = true;
	}

	/** Forgets every built tile, before a new scene is built. */
	static final void clear() {
		built = null;
	}
}
