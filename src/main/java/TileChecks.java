/** Tile tests of the terrain builder. */
final class TileChecks {
	/** True when tile (x, y) is under a bridge: plane 1 carries collision flag 2 there. */
	static final boolean isTileFlagged(byte check, int y, int x) {
		return CollisionMap.tileFlags != null && (CollisionMap.tileFlags[1][x][y] & 2) != 0;
	}
}
