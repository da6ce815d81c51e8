/**
 * A change waiting on one tile of the loaded scene (kept in TileEntries.list, moved with the scene
 * by DualByteNoiseGenerator.shiftScene); also holds the x of the loaded scene's south-west corner
 * in world tiles.
 */
final class TileEntry extends LinkedNode {
	/** X of the loaded scene's south-west corner in world tiles (DualByteNoiseGenerator.shiftScene sets it). */
	static int baseX;

	/** Tile of the change in scene coordinates. */
	int tileX;
	int tileY;

	TileEntry(int tileX, int tileY) {
		this.tileX = tileX;
		this.tileY = tileY;
	}
}
