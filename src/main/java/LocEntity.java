/** Location placed on one tile (walls, wall decorations); names its model hooks its own way. */
abstract class LocEntity extends PointEntity {
	static int maxX;

	/**
	 * Passes all six values to PointEntity unchanged and in the same order.
	 */
	LocEntity(int worldX, int worldHeight, int worldY, int plane, int renderPlane, int shape) {
		super(worldX, worldHeight, worldY, plane, renderPlane, shape);
	}

	/**
	 * In this class it is called only through resetState, with the same mode.
	 */
	abstract void resetFlags(int mode);

	abstract boolean isTemporaryFlag(byte check);

	abstract void setRotation(boolean skip, RenderContext context);

	abstract PooledBatch createRenderable(RenderContext context, int check);

	abstract void mergeModel(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ);

	abstract boolean isModelReady(byte check);

	abstract Renderable getBakedModel(RenderContext context, byte check);

	abstract int getSizeX(int check);

	abstract int getSizeY(byte check);

	abstract boolean isVisible(byte check);

	/**
	 * Each final override below forwards its arguments unchanged to one abstract method, so
	 * subclasses supply the abstract methods and cannot replace these PointEntity entry points.
	 */
	@Override
	final void resetState(int mode) {
		resetFlags(mode);
	}

	@Override
	final boolean isBlocked(byte check) {
		return isTemporaryFlag(check);
	}

	@Override
	final void clearCachedModel(boolean skip, RenderContext context) {
		setRotation(skip, context);
	}

	/**
	 * createRenderable gets the same context and check, and its batch is returned as is.
	 */
	@Override
	final PooledBatch buildModel(RenderContext context, int check) {
		return createRenderable(context, check);
	}

	@Override
	final void applyTransform(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
		mergeModel(flag, check, other, context, offsetX, offsetY, offsetZ);
	}

	@Override
	final boolean isHidden(byte check) {
		// Returns whatever isModelReady gives, with no change of sense.
		return isModelReady(check);
	}

	@Override
	final Renderable buildShadow(RenderContext context, byte check) {
		return getBakedModel(context, check);
	}

	/**
	 * PointEntity callers reading getColorMode get getSizeX's value, and getSceneHeight below gets
	 * getSizeY's.
	 */
	@Override
	final int getColorMode(int check) {
		return getSizeX(check);
	}

	@Override
	final int getSceneHeight(byte check) {
		return getSizeY(check);
	}

	@Override
	final boolean isAnimating(byte check) {
		// Returns isVisible's result unchanged.
		return isVisible(check);
	}
}
