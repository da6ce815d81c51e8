/** Finds the ground decoration of a scene tile; the work is done by TerrainTileModel.getGroundObjectAt. */
final class GroundObjectLookup {
	static final PointEntity getGroundObjectAt(int level, int x, int y) {
		return TerrainTileModel.getGroundObjectAt(level, x, y);
	}
}
