/** Base of everything placed in the scene: world position, planes and the model hooks the scene calls. */
abstract class SceneEntity extends Effect {
	static int spareCount;
	static SceneTileBuffer[] collisionMaps = new SceneTileBuffer[4];

	/** World position; height is the vertical axis (smaller is higher). */
	int worldX;
	int worldHeight;
	int worldY;
	/** The plane the entity belongs to (lowered when a bridge shifts the tile column). */
	byte plane;
	/** The plane whose ground the entity is drawn on and tested for visibility. */
	byte renderPlane;
	/** Link in the scene's singly linked entity lists. */
	SceneEntity nextEntity;

	/** Any mode but 0 marks the entity's model state as reset. */
	abstract void resetState(int mode);

	/** Check -67 or lower asks the real question; others answer without it. */
	abstract boolean isBlocked(byte check);

	abstract void clearCachedModel(boolean skip, RenderContext context);

	/** Builds the draw batch of the entity's model; only check -8964 draws. */
	abstract PooledBatch buildModel(RenderContext context, int check);

	/** Merges the normals of a neighbouring entity's model into this one; check 12473. */
	abstract void applyTransform(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ);

	abstract boolean isHidden(byte check);

	/** The shape (bounds/shadow) baked from the model, or null. */
	abstract Renderable buildShadow(RenderContext context, byte check);

	/** Hit test of the screen point (check -4). */
	abstract boolean hitTest(int x, int y, byte check, RenderContext context);

	abstract int getColorMode(int check);

	abstract int getSceneHeight(byte check);

	abstract boolean isAnimating(byte check);

	/** True when every tile of the entity is hidden from the current view. */
	abstract boolean isInView(int check, RenderContext context);

	/** Fills lights with the lights registered on the entity's tiles; returns the count. */
	abstract int collectSubLocationsAt(int check, ShaderEffect[] lights);

	abstract boolean isWalkable(int check);

	/**
	 * Adds to lights, from index start on, the lights registered on tile (tileX, tileY) of this
	 * entity's plane (TileCollisionMap.collisionFlags holds up to four 16-bit indices per tile,
	 * index n naming ViewportManager.shaderEffects[n - 1]) that are not in the array yet. Returns
	 * the new count.
	 */
	final int collectSubLocations(int tileX, int tileY, int start, ShaderEffect[] lights) {
		long[][][] grid = TileCollisionMap.collisionFlags;
		if (grid == null || this.plane < 0 || this.plane >= grid.length || tileX < 0 || tileX >= grid[this.plane].length || tileY < 0 || tileY >= grid[this.plane][tileX].length) {
			return start;
		}
		long cell = grid[this.plane][tileX][tileY];
		int count = start;
		for (int shift = 0; shift < 64 && count < lights.length; shift += 16) {
			int index = (int) (cell >>> shift & 0xffffL);
			if (index == 0) {
				continue;
			}
			ShaderEffect light = ViewportManager.shaderEffects[index - 1];
			boolean known = false;
			for (int i = 0; i < count; i++) {
				if (lights[i] == light) {
					known = true;
					break;
				}
			}
			if (!known && light != null) {
				lights[count++] = light;
			}
		}
		return count;
	}

	/** The power of two the collision zones of the entity are scaled by (check 127); 0 for one tile. */
	int getCollisionRadius(int check) {
		return 0;
	}
}
