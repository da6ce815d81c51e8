/** Puts the location changes the server sends into the built scene (TerrainUtils.currentRegion). */
final class EntitySpawner {
	private EntitySpawner() {
	}

	/** Applies the location change of a pending entry (GlobalFlags.setObject); check is -126. */
	static final void add(int check, Effect entry) {
		PendingEntry change = (PendingEntry) entry;
		placeLocation(change.plane, change.tileX, change.tileY, change.layer, change.id, change.type, change.rotation);
	}

	/**
	 * Replaces the location in layer (0 wall, 1 wall decoration, 2 object, 3 ground decoration) of
	 * scene tile (x, y) on plane by location id (-1: none) of shape type and rotation, with its
	 * collision, as the region load places them (SceneRegion.addLocation takes the old one away,
	 * placeObject puts the new one). Nothing happens while there is no scene.
	 */
	static final void placeLocation(int plane, int x, int y, int layer, int id, int type, int rotation) {
		SceneRegion region = TerrainUtils.currentRegion;
		RenderContext context = DisplayList.renderContext;
		if (region == null || context == null || x <= 0 || y <= 0 || x >= region.sizeX - 1 || y >= region.sizeY - 1) {
			return;
		}
		// As the region load does, collision goes to the plane below on a bridge tile.
		int collisionPlane = (CollisionMap.tileFlags[1][x][y] & 2) == 2 ? plane - 1 : plane;
		SceneTileBuffer map = region.lowDetail || collisionPlane < 0 ? null : SceneEntity.collisionMaps[collisionPlane];
		region.addLocation(layer, y, map, x, (byte) 0, context, plane);
		if (id != -1) {
			region.placeObject(context, id, plane, y, rotation, -1, type, x, -69, map, plane);
		}
	}
}
