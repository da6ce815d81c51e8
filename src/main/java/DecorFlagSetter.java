/** Wall flags of the scene tiles: bit 1 a wall on the west side, 2 on the south side, 8 and 16 for diagonal walls, each with its two wall values. */
final class DecorFlagSetter {
	/** Per plane: the wall bits of each tile; allocated with the first wall. */
	static int[][][] wallFlags;
	/** Per plane: the two values given with the last wall added to each tile. */
	static int[][][] wallValueA;
	static int[][][] wallValueB;

	private static boolean ensure(int plane, int x, int y) {
		if (plane < 0 || plane > 3 || x < 0 || y < 0) {
			return false;
		}
		if (wallFlags == null || x >= wallFlags[plane].length || y >= wallFlags[plane][x].length) {
			int width = Math.max(x + 1, MapSize.regionWidth);
			int height = Math.max(y + 1, PlaneLimits.regionHeight);
			if (wallFlags != null) {
				width = Math.max(width, wallFlags[0].length);
				height = Math.max(height, wallFlags[0][0].length);
			}
			wallFlags = grow(wallFlags, width, height);
			wallValueA = grow(wallValueA, width, height);
			wallValueB = grow(wallValueB, width, height);
		}
		return true;
	}

	private static int[][][] grow(int[][][] old, int width, int height) {
		int[][][] grown = new int[4][width][height];
		if (old != null) {
			for (int p = 0; p < 4; p++) {
				for (int i = 0; i < old[p].length; i++) {
					System.arraycopy(old[p][i], 0, grown[p][i], 0, old[p][i].length);
				}
			}
		}
		return grown;
	}

	/** Adds the wall bit flag to tile (x, y) of plane with its two values. */
	static final void addWall(int flag, int plane, int y, int valueA, int valueB, int x) {
		if (ensure(plane, x, y)) {
			wallFlags[plane][x][y] |= flag;
			wallValueA[plane][x][y] = valueA;
			wallValueB[plane][x][y] = valueB;
		}
	}

	/** Removes the wall bit flag from tile (x, y) of plane. */
	static final void applyDecor(int x, int flag, byte check, int y, int plane) {
		if (wallFlags != null && ensure(plane, x, y)) {
			wallFlags[plane][x][y] &= ~flag;
		}
	}

	/** Drops every wall flag, before a new scene is built. */
	static final void clear() {
		wallFlags = null;
		wallValueA = null;
		wallValueB = null;
	}
}
