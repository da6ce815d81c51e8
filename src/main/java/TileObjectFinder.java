/** Finds an object of a given class on a scene tile. */
final class TileObjectFinder {

	private TileObjectFinder() {
	}

	/** The first object on tile (x, y) of level that is of type (a Class30_Sub6_Sub3 kind), or null. */
	static final Class30_Sub6_Sub3 find(int level, int x, int y, Class type) {
		if (ActiveLayers.currentLayers == null || level < 0 || level >= ActiveLayers.currentLayers.length
				|| x < 0 || x >= ActiveLayers.currentLayers[level].length || y < 0 || y >= ActiveLayers.currentLayers[level][x].length) {
			return null;
		}
		SceneLabelRenderer tile = ActiveLayers.currentLayers[level][x][y];
		if (tile == null) {
			return null;
		}
		PointEntity[] objects = { tile.shapeHolder, tile.primaryIcon, tile.secondaryIcon, tile.maskA, tile.maskB, tile.groundObject };
		for (PointEntity object : objects) {
			if (object != null && type.isInstance(object)) {
				return (Class30_Sub6_Sub3) object;
			}
		}
		return null;
	}
}
