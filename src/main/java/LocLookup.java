/** Finds the wall of a scene tile; the work is done by SceneWalls.getWallAt. */
final class LocLookup {
	static final PointEntity getEntity(int level, int x, int y) {
		return SceneWalls.getWallAt(level, x, y);
	}
}
