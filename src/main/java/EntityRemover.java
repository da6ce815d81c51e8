/** Takes an interactive location of a given class off the tiles it covers. */
final class EntityRemover {
	/** Unlinks the first entity of that class on tile (level, x, y) from the chain of every tile of its rectangle. */
	static final void removeEntityAt(int level, int x, int y, Class type) {
		SpanningEntity entity = SceneInteractives.getInteractiveAt(level, x, y, type);
		if (entity == null) {
			return;
		}
		for (int tx = entity.minTileX; tx <= entity.maxTileX; tx++) {
			for (int ty = entity.minTileY; ty <= entity.maxTileY; ty++) {
				SceneLabelRenderer tile = SceneWalls.tileAt(level, tx, ty);
				if (tile == null) {
					continue;
				}
				ChainNode node = unchain(tile, entity);
				if (node != null) {
					node.unlink(-501);
				}
			}
		}
	}

	/** Takes the first node of entity out of the chain of tile; returns it, or null when there is none. */
	static final ChainNode unchain(SceneLabelRenderer tile, SpanningEntity entity) {
		ChainNode previous = null;
		for (ChainNode node = tile.chainHead; node != null; node = node.next) {
			if (node.entity == entity) {
				if (previous == null) {
					tile.chainHead = node.next;
				} else {
					previous.next = node.next;
				}
				return node;
			}
			previous = node;
		}
		return null;
	}
}
