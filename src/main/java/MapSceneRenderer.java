/** Draws the map scene sprite of a location (its minimap picture) in a minimap cell. */
final class MapSceneRenderer {
	/** Map scene sprites by map scene id; loaded at start-up. */
	static AbstractRasterizer[] sprites;

	/**
	 * Draws the map scene of def at cell (x, y), 4 pixels per tile, centred on the location's tiles;
	 * the rotation and check are not used.
	 */
	static final void drawMapScene(int y, int x, int check, RenderContext context, int rotation, ObjectDefinition2 def) {
		if (sprites == null || def.mapSceneId < 0 || def.mapSceneId >= sprites.length) {
			return;
		}
		AbstractRasterizer sprite = sprites[def.mapSceneId];
		if (sprite != null) {
			int size = Math.max(1, def.tileWidth) * 4;
			sprite.drawPoint(x + (size - sprite.getWidth()) / 2, y + (size - sprite.getHeight()) / 2);
		}
	}
}
