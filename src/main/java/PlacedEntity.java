/** Location placed on one tile (ground decorations of the map); names its model hooks its own way. */
abstract class PlacedEntity extends PointEntity {

	PlacedEntity(int worldX, int worldHeight, int worldY, int plane, int renderPlane, int clipType) {
		super(worldX, worldHeight, worldY, plane, renderPlane, clipType);
	}

	abstract void validate(int mode);

	abstract boolean requiresRedraw(byte check);

	abstract void preload(boolean skip, RenderContext context);

	abstract PooledBatch render(RenderContext context, int check);

	abstract void mergeNormals(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ);

	abstract boolean canMergeNormals(byte check);

	abstract Renderable getBounds(RenderContext context, byte check);

	abstract boolean isMouseOver(int x, int y, byte check, RenderContext context);

	abstract int getBottomHeight(int check);

	abstract int getTopHeight(byte check);

	abstract boolean hasEffects(byte check);

	/**
	 * Each final override below forwards its arguments unchanged to one abstract hook, so a
	 * subclass supplies the hooks and cannot override the PointEntity methods directly; resetState
	 * hands mode to validate.
	 */
	@Override
	final void resetState(int mode) {
		validate(mode);
	}

	@Override
	final boolean isBlocked(byte check) {
		return requiresRedraw(check);
	}

	@Override
	final void clearCachedModel(boolean skip, RenderContext context) {
		preload(skip, context);
	}

	/**
	 * The batch render returns becomes the entity's built model, so the subclass decides how its
	 * models fill the batch.
	 */
	@Override
	final PooledBatch buildModel(RenderContext context, int check) {
		return render(context, check);
	}

	@Override
	final void applyTransform(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
		mergeNormals(flag, check, other, context, offsetX, offsetY, offsetZ);
	}

	@Override
	final boolean isHidden(byte check) {
		return canMergeNormals(check);
	}

	/**
	 * The shadow callers get is the Renderable getBounds returns for this context.
	 */
	@Override
	final Renderable buildShadow(RenderContext context, byte check) {
		return getBounds(context, check);
	}

	@Override
	final boolean hitTest(int x, int y, byte check, RenderContext context) {
		return isMouseOver(x, y, check, context);
	}

	/**
	 * The colour mode reported here is whatever getBottomHeight returns for the same check.
	 */
	@Override
	final int getColorMode(int check) {
		return getBottomHeight(check);
	}

	/**
	 * The scene height comes from getTopHeight.
	 */
	@Override
	final int getSceneHeight(byte check) {
		return getTopHeight(check);
	}

	@Override
	final boolean isAnimating(byte check) {
		// Reports animating exactly when the subclass says it has effects.
		return hasEffects(check);
	}
}
