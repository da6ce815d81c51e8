/**
 * Tile shape tables of the terrain builder. A tile has 13 sample points (HeightMapRegion.offsetX/
 * offsetY): 0..7 around the edge (even ones the corners (0,0), (512,0), (512,512), (0,512), odd
 * ones the side midpoints), 8..11 inner points and 12 the centre. Each shape splits the tile into
 * its shaped part (drawn with the tile's shaped definition, its triangles listed first) and the
 * floor. Shapes 0..11 come from the map data, 12 has no shaped part, and 13 and 14 are the whole
 * tile cut at the midpoints 1 and 7 (shaped, and floor only).
 *
 * The plain set is the first commit's: second points ClipState.offsets, third points
 * RenderStateBase.lookupTable and shaped counts SceneHelper2.tableA; the first points (pointA)
 * are the ones that make each shape's triangles tile the square without overlap, all
 * counter-clockwise in (x, z). The blend set used for blended edges splits every plain triangle
 * that has two whole tile sides at the centre (which lies on its third edge), so each whole side
 * is one triangle's first edge, from corner 2k to corner 2k + 2; blendSplit[s][k] is that
 * triangle's index, or -1 when side k is not one triangle edge.
 */
final class TileShapeTables {
	/** Number of shapes, 0..14. */
	static final int SHAPE_COUNT = 15;

	/** x and z of the 13 sample points. */
	private static final int[] POINT_X = { 0, 256, 512, 512, 512, 256, 0, 0, 128, 256, 128, 384, 256 };
	private static final int[] POINT_Z = { 0, 0, 0, 256, 512, 512, 512, 256, 256, 384, 128, 128, 256 };

	/** First point of each plain-set triangle. */
	static int[][] pointA = { { 0, 2 }, { 0, 2 }, { 0, 0, 2 }, { 2, 0, 0 }, { 0, 2, 0 }, { 0, 0, 2 }, { 0, 5, 1, 4 },
			{ 0, 4, 4, 4 }, { 4, 4, 4, 0 }, { 6, 6, 6, 2, 2, 2 }, { 2, 2, 2, 6, 6, 6 }, { 0, 11, 6, 6, 6, 4 }, { 0, 2 },
			{ 0, 4, 4, 4 }, { 0, 4, 4, 4 } };
	/** Floor triangle count of each shape in the plain set. */
	static int[] floorCount = new int[SHAPE_COUNT];

	/** Blend set: shaped and floor triangle counts, the three points and the whole-side triangles. */
	static int[] blendShapedCount = new int[SHAPE_COUNT];
	static int[] blendFloorCount = new int[SHAPE_COUNT];
	static int[][] blendA = new int[SHAPE_COUNT][];
	static int[][] blendB = new int[SHAPE_COUNT][];
	static int[][] blendC = new int[SHAPE_COUNT][];
	static int[][] blendSplit = new int[SHAPE_COUNT][4];

	/** Whether each of the 13 points lies in (or on the edge of) the shaped part. */
	static boolean[][] shapedPoint = new boolean[SHAPE_COUNT][13];
	/** Whether each of the 13 points lies outside the floor. */
	static boolean[][] noFloorPoint = new boolean[SHAPE_COUNT][13];
	/** Whether each side (0..3) lies wholly in the shaped part. */
	static boolean[][] sideShaped = new boolean[SHAPE_COUNT][4];
	/** Whether the middle of each side (0..3) lies in the shaped part. */
	static boolean[][] sidePartlyShaped = new boolean[SHAPE_COUNT][4];

	static {
		for (int shape = 0; shape < SHAPE_COUNT; shape++) {
			int[] a = pointA[shape];
			int[] b = ClipState.offsets[shape];
			int[] c = RenderStateBase.lookupTable[shape];
			int shaped = SceneHelper2.tableA[shape];
			floorCount[shape] = a.length - shaped;
			for (int point = 0; point < 13; point++) {
				boolean inShaped = false;
				boolean inFloor = false;
				for (int t = 0; t < a.length; t++) {
					if (contains(a[t], b[t], c[t], POINT_X[point], POINT_Z[point])) {
						if (t < shaped) {
							inShaped = true;
						} else {
							inFloor = true;
						}
					}
				}
				shapedPoint[shape][point] = inShaped;
				noFloorPoint[shape][point] = !inFloor;
			}
			for (int side = 0; side < 4; side++) {
				int first = 2 * side;
				boolean mid = shapedPoint[shape][first + 1];
				sideShaped[shape][side] = mid && shapedPoint[shape][first] && shapedPoint[shape][first + 2 & 7]
						&& !halfInFloor(shape, side);
				sidePartlyShaped[shape][side] = mid;
			}
			buildBlendSet(shape, a, b, c, shaped);
		}
	}

	/** Whether a quarter point of the side lies in the floor only (the side is not wholly shaped). */
	private static boolean halfInFloor(int shape, int side) {
		int[] a = pointA[shape];
		int[] b = ClipState.offsets[shape];
		int[] c = RenderStateBase.lookupTable[shape];
		int shaped = SceneHelper2.tableA[shape];
		int first = 2 * side;
		int second = first + 2 & 7;
		for (int quarter = 1; quarter <= 3; quarter += 2) {
			int x = (POINT_X[first] * (4 - quarter) + POINT_X[second] * quarter) / 4;
			int z = (POINT_Z[first] * (4 - quarter) + POINT_Z[second] * quarter) / 4;
			boolean inShaped = false;
			for (int t = 0; t < shaped; t++) {
				if (contains(a[t], b[t], c[t], x, z)) {
					inShaped = true;
				}
			}
			if (!inShaped) {
				return true;
			}
		}
		return false;
	}

	/** Splits the plain triangles that carry two whole sides at the centre point 12. */
	private static void buildBlendSet(int shape, int[] a, int[] b, int[] c, int shaped) {
		int[] outA = new int[a.length * 2];
		int[] outB = new int[a.length * 2];
		int[] outC = new int[a.length * 2];
		int count = 0;
		int shapedOut = 0;
		for (int t = 0; t < a.length; t++) {
			int[] tri = { a[t], b[t], c[t] };
			int sides = 0;
			for (int e = 0; e < 3; e++) {
				if (wholeSide(tri[e], tri[(e + 1) % 3]) >= 0) {
					sides++;
				}
			}
			if (sides >= 2) {
				// The edge that is not a tile side holds the centre; each half keeps one side.
				for (int e = 0; e < 3; e++) {
					int u = tri[e];
					int v = tri[(e + 1) % 3];
					if (wholeSide(u, v) >= 0) {
						outA[count] = u;
						outB[count] = v;
						outC[count] = 12;
						count++;
					}
				}
			} else {
				// A triangle with one whole side lists that side first.
				int start = 0;
				for (int e = 0; e < 3; e++) {
					if (wholeSide(tri[e], tri[(e + 1) % 3]) >= 0) {
						start = e;
					}
				}
				outA[count] = tri[start];
				outB[count] = tri[(start + 1) % 3];
				outC[count] = tri[(start + 2) % 3];
				count++;
			}
			if (t == shaped - 1) {
				shapedOut = count;
			}
		}
		blendShapedCount[shape] = shaped == 0 ? 0 : shapedOut;
		blendFloorCount[shape] = count - blendShapedCount[shape];
		blendA[shape] = new int[count];
		blendB[shape] = new int[count];
		blendC[shape] = new int[count];
		System.arraycopy(outA, 0, blendA[shape], 0, count);
		System.arraycopy(outB, 0, blendB[shape], 0, count);
		System.arraycopy(outC, 0, blendC[shape], 0, count);
		for (int side = 0; side < 4; side++) {
			blendSplit[shape][side] = -1;
			for (int t = 0; t < count; t++) {
				if (outA[t] == 2 * side && outB[t] == (2 * side + 2 & 7)) {
					blendSplit[shape][side] = t;
				}
			}
		}
	}

	/** The tile side (0..3) that runs from u to v counter-clockwise, or -1. */
	private static int wholeSide(int u, int v) {
		if (u < 8 && v < 8 && (u & 1) == 0 && v == (u + 2 & 7)) {
			return u / 2;
		}
		return -1;
	}

	/**
	 * Whether (x, z) (0..512 on each axis of the unrotated tile) lies in the shaped part of shape
	 * (MapDataCache draws the world map tile masks from this).
	 */
	static boolean inShapedPart(int shape, int x, int z) {
		int[] a = pointA[shape];
		int[] b = ClipState.offsets[shape];
		int[] c = RenderStateBase.lookupTable[shape];
		int shaped = SceneHelper2.tableA[shape];
		for (int t = 0; t < shaped && t < a.length; t++) {
			if (contains(a[t], b[t], c[t], x, z))
				return true;
		}
		return false;
	}

	/** Whether (x, z) lies inside or on the edge of the counter-clockwise triangle (p, q, r). */
	private static boolean contains(int p, int q, int r, int x, int z) {
		return cross(p, q, x, z) >= 0 && cross(q, r, x, z) >= 0 && cross(r, p, x, z) >= 0;
	}

	private static long cross(int p, int q, int x, int z) {
		return (long) (POINT_X[q] - POINT_X[p]) * (z - POINT_Z[p]) - (long) (POINT_Z[q] - POINT_Z[p]) * (x - POINT_X[p]);
	}

	private TileShapeTables() {
	}
}
