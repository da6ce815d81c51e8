/** Spanning entity that moves by itself (projectiles); names its model hooks its own way. */
abstract class MovingSceneObject extends SpanningEntity {

	/**
	 * Passes the position and covered tile rectangle to SpanningEntity unchanged.
	 */
	MovingSceneObject(int plane, int renderPlane, int worldX, int worldHeight, int worldY, int minTileX, int maxTileX, int minTileY, int maxTileY, boolean solid, int layerFlags) {
		super(plane, renderPlane, worldX, worldHeight, worldY, minTileX, maxTileX, minTileY, maxTileY, solid, layerFlags);
	}

	/**
	 * Each abstract hook backs one final override below (markAnimated calls reset, isSolid calls
	 * canRender, and so on), so a subclass implements only these names.
	 */
	abstract void reset(int mode);

	abstract boolean canRender(byte check);

	abstract void render(boolean skip, RenderContext context);

	abstract PooledBatch createModel(RenderContext context, int check);

	abstract void draw(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ);

	abstract boolean getPriority(byte check);

	abstract Renderable getBounds(RenderContext context, byte check);

	abstract boolean checkTouch(int x, int y, byte check, RenderContext context);

	abstract int getScreenX(int check);

	abstract int getScreenY(byte check);

	abstract boolean isFinished(byte check);

	/** Recomputes the covered tile rectangle from the current position. */
	abstract void updateBounds(byte check);

	/**
	 * Each override is final and forwards its arguments in the same order, so a subclass cannot
	 * replace the inherited name and skip its own hook.
	 */
	@Override
	final void markAnimated(int mode) {
		reset(mode);
	}

	@Override
	final boolean isSolid(byte check) {
		// Solidity is whatever canRender reports; the names differ, but the result passes straight
		// through.
		return canRender(check);
	}

	@Override
	final void drawModel(boolean skip, RenderContext context) {
		render(skip, context);
	}

	@Override
	final PooledBatch prepareModel(RenderContext context, int check) {
		return createModel(context, check);
	}

	@Override
	final void applyTransform(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
		draw(flag, check, other, context, offsetX, offsetY, offsetZ);
	}

	@Override
	final boolean isInteractable(byte check) {
		// Interactability comes from getPriority.
		return getPriority(check);
	}

	@Override
	final Renderable getCachedRender(RenderContext context, byte check) {
		return getBounds(context, check);
	}

	@Override
	final boolean hitTestModel(int x, int y, byte check, RenderContext context) {
		// Screen hit tests go to checkTouch with x, y, check and context in that order.
		return checkTouch(x, y, check, context);
	}

	@Override
	final int getMinX(int check) {
		return getScreenX(check);
	}

	@Override
	final int getMinY(byte check) {
		return getScreenY(check);
	}

	@Override
	final boolean wasRendered(byte check) {
		// wasRendered returns whatever isFinished answers.
		return isFinished(check);
	}
}
