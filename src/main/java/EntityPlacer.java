/** Places moving entities (actors, projectiles, spot animations) on the scene tiles for one frame. */
final class EntityPlacer {
	/** The entities placed since the last clear, so they can be taken off their tiles again. */
	private static final java.util.ArrayList<SpanningEntity> placed = new java.util.ArrayList<SpanningEntity>();

	/**
	 * Links entity into the chain of every tile of its rectangle on its plane (a tile is made where
	 * there is none yet, as RenderQueue.enqueue makes them); with recompute set the rectangle is first taken from its position and size (one tile,
	 * or size tiles for actors; a moving object's updateBounds for projectiles and spot animations).
	 */
	static final void place(SpanningEntity entity, boolean recompute) {
		if (recompute && entity instanceof MovingSceneObject) {
			// Projectiles and spot animations know the tile they have reached (check above 120).
			((MovingSceneObject) entity).updateBounds((byte) 127);
		} else if (recompute) {
			int size = entity instanceof Actor ? ((Actor) entity).size : 1;
			int half = size << 8;
			entity.minTileX = (short) (entity.worldX - half + 256 >> 9);
			entity.minTileY = (short) (entity.worldY - half + 256 >> 9);
			entity.maxTileX = (short) (entity.minTileX + size - 1);
			entity.maxTileY = (short) (entity.minTileY + size - 1);
		}
		SceneLabelRenderer[][][] tiles = ActiveLayers.currentLayers;
		if (tiles == null || entity.plane < 0 || entity.plane >= tiles.length) {
			return;
		}
		boolean linked = false;
		for (int x = entity.minTileX; x <= entity.maxTileX; x++) {
			for (int y = entity.minTileY; y <= entity.maxTileY; y++) {
				SceneLabelRenderer tile = SceneModelQueue.tileFor(entity.plane, x, y);
				if (tile == null) {
					continue;
				}
				ChainNode node = new ChainNode();
				node.entity = entity;
				node.next = tile.chainHead;
				tile.chainHead = node;
				linked = true;
			}
		}
		if (linked) {
			placed.add(entity);
		}
	}

	/** Takes every entity placed since the last clear off its tiles. */
	static final void clear() {
		for (SpanningEntity entity : placed) {
			for (int x = entity.minTileX; x <= entity.maxTileX; x++) {
				for (int y = entity.minTileY; y <= entity.maxTileY; y++) {
					SceneLabelRenderer tile = SceneWalls.tileAt(entity.plane, x, y);
					if (tile == null) {
						continue;
					}
					EntityRemover.unchain(tile, entity);
				}
			}
		}
		placed.clear();
	}
}
