/** Tile tests of the terrain builder. */
final class TileChecks {
	/** True when tile (x, y) is under a bridge: plane 1 carries collision flag 2 there (BridgeFlags.isBridge, same arguments). */
	static final boolean isTileFlagged(byte check, int y, int x) {
		return BridgeFlags.isBridge(check, y, x);
	}
}
