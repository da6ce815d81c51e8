/** Scene entity that covers a rectangle of tiles (locations, actors, projectiles). */
abstract class SpanningEntity extends SceneEntity {
	/** Tile rectangle the entity covers, inclusive. */
	short minTileX;
	short maxTileX;
	short minTileY;
	short maxTileY;
	/** Whether the entity blocks (a location whose solid type is 1). */
	boolean solid;
	/** Layer flags the entity was placed with. */
	byte layerFlags;

	/**
	 * Narrowing casts keep only the low bits: plane, renderPlane and layerFlags must fit in a byte
	 * and the tile bounds in a short, or they wrap without error.
	 */
	SpanningEntity(int plane, int renderPlane, int worldX, int worldHeight, int worldY, int minTileX, int maxTileX, int minTileY, int maxTileY, boolean solid, int layerFlags) {
		this.plane = (byte) plane;
		this.renderPlane = (byte) renderPlane;
		this.worldX = worldX;
		this.worldHeight = worldHeight;
		this.worldY = worldY;
		this.minTileX = (short) minTileX;
		this.maxTileX = (short) maxTileX;
		this.minTileY = (short) minTileY;
		this.maxTileY = (short) maxTileY;
		this.solid = solid;
		this.layerFlags = (byte) layerFlags;
	}

	/**
	 * Each of the ten abstract methods below is called by one final override further down, which
	 * passes its arguments on unchanged. The pairs do not share names: for example, getColorMode
	 * returns getMinX and isHidden returns isInteractable.
	 */
	abstract void markAnimated(int mode);

	abstract boolean isSolid(byte check);

	abstract void drawModel(boolean skip, RenderContext context);

	abstract PooledBatch prepareModel(RenderContext context, int check);

	abstract boolean isInteractable(byte check);

	abstract Renderable getCachedRender(RenderContext context, byte check);

	abstract boolean hitTestModel(int x, int y, byte check, RenderContext context);

	abstract int getMinX(int check);

	abstract int getMinY(byte check);

	abstract boolean wasRendered(byte check);

	@Override
	final void resetState(int mode) {
		markAnimated(mode);
	}

	@Override
	final boolean isBlocked(byte check) {
		return isSolid(check);
	}

	@Override
	final void clearCachedModel(boolean skip, RenderContext context) {
		drawModel(skip, context);
	}

	@Override
	final PooledBatch buildModel(RenderContext context, int check) {
		return prepareModel(context, check);
	}

	@Override
	final boolean isHidden(byte check) {
		return isInteractable(check);
	}

	@Override
	final Renderable buildShadow(RenderContext context, byte check) {
		return getCachedRender(context, check);
	}

	@Override
	final boolean hitTest(int x, int y, byte check, RenderContext context) {
		return hitTestModel(x, y, check, context);
	}

	@Override
	final int getColorMode(int check) {
		return getMinX(check);
	}

	@Override
	final int getSceneHeight(byte check) {
		return getMinY(check);
	}

	@Override
	final boolean isAnimating(byte check) {
		return wasRendered(check);
	}

	/** Visible when any covered tile is visible on the render plane. */
	@Override
	final boolean isInView(int check, RenderContext context) {
		// Both bounds are inclusive, so an entity covering tiles 10..11 on both axes checks up to
		// four tiles and stops at the first visible one.
		for (int x = minTileX; x <= maxTileX; x++) {
			for (int y = minTileY; y <= maxTileY; y++) {
				if (TileVisibility.isVisible(this.renderPlane, x, 1, y)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	final int collectSubLocationsAt(int check, ShaderEffect[] lights) {
		// count is handed to each collectSubLocations call and replaced by its result, so the
		// value returned is the running total over all covered tiles.
		int count = 0;
		for (int x = minTileX; x <= maxTileX; x++) {
			for (int y = minTileY; y <= maxTileY; y++) {
				count = collectSubLocations(x, y, count, lights);
			}
		}
		return count;
	}

	/** True when any covered tile lies inside the visible tile grid around the view origin. */
	@Override
	final boolean isWalkable(int check) {
		boolean[][] grid = ModelTransform.visibleGrid;
		// Without a grid, no tile counts as visible.
		if (grid == null) {
			return false;
		}
		for (int x = minTileX; x <= maxTileX; x++) {
			// Tile x maps to grid column viewRadius + x - originOffset; with viewRadius 25 and
			// originOffset 100, tile 110 is column 35.
			int gx = EntityDefSub1.viewRadius + x - OriginEffect.originOffset;
			if (gx < 0 || gx >= grid.length) {
				// A column outside the grid is skipped rather than ending the search, so an entity
				// partly off the grid can still count through its other tiles.
				continue;
			}
			for (int y = minTileY; y <= maxTileY; y++) {
				int gy = EntityDefSub1.viewRadius + y - ViewOrigin.originOffsetY;
				// The row bound is taken from grid[gx] itself, so columns of different lengths are
				// handled.
				if (gy >= 0 && gy < grid[gx].length && grid[gx][gy]) {
					return true;
				}
			}
		}
		return false;
	}
}
