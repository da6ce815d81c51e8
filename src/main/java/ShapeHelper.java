/** Which sample points each tile shape's shaped part reaches (see TileShapeTables), and the per-tile values of the shaped definitions on plane 0. */
final class ShapeHelper {
	static boolean[][] flatFlags = TileShapeTables.shapedPoint;
	/** Per tile of plane 0: the shaped definition's three shading values, read back by the extra region. */
	static int[][] shadeA;
	static int[][] shadeB;
	static int[][] shadeC;

	/** Records the shading values of the shaped definition on tile (x, y) of plane 0. */
	static final void applyShading(int x, int y, int valueA, int valueB, int valueC) {
		if (shadeA == null || x >= shadeA.length || y >= shadeA[x].length) {
			int width = Math.max(Math.max(x + 1, MapSize.regionWidth), shadeA == null ? 0 : shadeA.length);
			int height = Math.max(y + 1, PlaneLimits.regionHeight);
			int[][] a = new int[width][height];
			int[][] b = new int[width][height];
			int[][] c = new int[width][height];
			if (shadeA != null) {
				for (int i = 0; i < shadeA.length && i < width; i++) {
					System.arraycopy(shadeA[i], 0, a[i], 0, Math.min(shadeA[i].length, height));
					System.arraycopy(shadeB[i], 0, b[i], 0, Math.min(shadeB[i].length, height));
					System.arraycopy(shadeC[i], 0, c[i], 0, Math.min(shadeC[i].length, height));
				}
			}
			shadeA = a;
			shadeB = b;
			shadeC = c;
		}
		shadeA[x][y] = valueA;
		shadeB[x][y] = valueB;
		shadeC[x][y] = valueC;
	}

	/** Value of one of the shading grids at (x, y), 0 outside it or without one. */
	static final int valueAt(int[][] grid, int x, int y) {
		if (grid == null || x < 0 || x >= grid.length || y < 0 || y >= grid[x].length) {
			return 0;
		}
		return grid[x][y];
	}

	/** Drops the recorded values, before a new scene is built. */
	static final void clear() {
		shadeA = null;
		shadeB = null;
		shadeC = null;
	}
}
