/** A wall decoration: a location on one tile whose model is pushed away from its wall by an offset. */
abstract class WallDecorationEntity extends LocEntity implements LocationObject {
	/** The model holder (definition, rotation, animation) of the decoration. */
	LocationRenderer locRenderer;
	/** Offset of the model from the tile position, in world units. */
	final int offsetX;
	final int offsetY;
	/**
	 * Set when the definition's interactType is nonzero and the entity is not cached;
	 * createRenderable passes it on when taking a batch from the pool.
	 */
	private final boolean pooled;
	/**
	 * Set by createRenderable, cleared by resetFlags and reported by isVisible.
	 */
	private boolean rendered;
	/**
	 * The last result of RenderableFactory.update; getBakedModel returns it and spawnEffect drops
	 * it.
	 */
	private Renderable cachedRenderable;

	WallDecorationEntity(RenderContext context, ObjectDefinition2 def, int plane, int renderPlane, int worldX, int worldHeight,
			int worldY, boolean cached, int offsetX, int offsetY, int type, int rotation, int animation) {
		// Packs type above a two-bit rotation: type 4 with rotation 1 gives 4 << 2 | 1 = 17.
		// Masking rotation with 3 keeps it from spilling into the type bits, so rotation 5 is
		// stored as 1.
		super(worldX, worldHeight, worldY, plane, renderPlane, type << 2 | rotation & 3);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.locRenderer = new LocationRenderer(context, def, type, rotation & 3, plane, renderPlane, this, cached, animation);
		this.pooled = def.interactType != 0 && !cached;
	}

	/** The transform that places the model at the tile position plus the offset. */
	private final ModelTransform placement(RenderContext context) {
		ModelTransform transform = context.getProjectionTransform();
		// The offset moves the model only horizontally; the height stays the tile's worldHeight.
		transform.setTranslation(this.worldX + this.offsetX, this.worldHeight, this.worldY + this.offsetY);
		return transform;
	}

	@Override
	final void resetFlags(int mode) {
		this.rendered = false;
	}

	@Override
	final boolean isTemporaryFlag(byte check) {
		return false;
	}

	/** Prepares the model's particles without drawing when skip is clear. */
	@Override
	final void setRotation(boolean skip, RenderContext context) {
		if (!skip) {
			AbstractModelRenderer model = this.locRenderer.getModel(true, context, 262144, true, (byte) -116);
			if (model != null) {
				// Shifting by 9 turns world units into tiles at 512 units a tile, so worldX 1536
				// gives tile 3.
				int tileX = this.worldX >> 9;
				int tileY = this.worldY >> 9;
				this.locRenderer.prepare(context, tileX, tileY, tileY, false, model, placement(context), tileX, false);
			}
		}
	}

	@Override
	final PooledBatch createRenderable(RenderContext context, int check) {
		// This asks for the model with flags that differ from setRotation's and hitTest's, so the
		// three calls may get different models.
		AbstractModelRenderer model = this.locRenderer.getModel(true, context, 2048, false, (byte) -124);
		if (model == null) {
			return null;
		}
		ModelTransform transform = placement(context);
		PooledBatch batch = SpriteFontFactory.acquireFromPool(check ^ 0x237C, 1, this.pooled);
		int tileX = this.worldX >> 9;
		int tileY = this.worldY >> 9;
		// The same call as in setRotation but with true in place of false.
		this.locRenderer.prepare(context, tileX, tileY, tileY, true, model, transform, tileX, false);
		SceneLayers.bindModel(context, model, transform, batch, this.locRenderer.attachment);
		// The decoration counts as drawn when the model reports F() or the renderer holds an
		// attachment.
		this.rendered = model.F() || this.locRenderer.attachment != null;
		// The baked renderable is placed at the offset position, matching the transform used for
		// drawing.
		this.cachedRenderable = RenderableFactory.update(this.cachedRenderable, model, this.worldX + this.offsetX, this.worldY + this.offsetY,
				this.worldHeight);
		return batch;
	}

	/** Wall decorations share no vertices with their neighbours, so there is nothing to merge. */
	@Override
	final void mergeModel(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
	}

	@Override
	final boolean isModelReady(byte check) {
		// Always false, whatever the model's state.
		return false;
	}

	@Override
	final Renderable getBakedModel(RenderContext context, byte check) {
		return this.cachedRenderable;
	}

	@Override
	final boolean hitTest(int x, int y, byte check, RenderContext context) {
		AbstractModelRenderer model = this.locRenderer.getModel(false, context, 131072, false, (byte) -126);
		if (model == null) {
			return false;
		}
		// Testing with the same placement as drawing makes a click land on the decoration where it
		// is drawn, not at the bare tile position.
		return SceneLayers.hitTest(model, x, y, placement(context));
	}

	@Override
	final int getSizeX(int check) {
		return this.locRenderer.getMinX((byte) -122);
	}

	@Override
	final int getSizeY(byte check) {
		return this.locRenderer.getMinY((byte) 103);
	}

	@Override
	final boolean isVisible(byte check) {
		return this.rendered;
	}

	@Override
	public final void release(byte check) {
	}

	@Override
	public final void disposeModel(int check, RenderContext context) {
		this.locRenderer.update(262144, context);
	}

	@Override
	public final boolean hasAnimation(byte check) {
		return this.locRenderer.isReady((byte) -38);
	}

	@Override
	public final void spawnEffect(RenderContext context, byte check) {
		// Clearing the cache first makes getBakedModel return null until createRenderable runs
		// again.
		this.cachedRenderable = null;
		this.locRenderer.release(18119, context);
	}

	@Override
	public final int getRotation(int check) {
		return this.locRenderer.rotation;
	}

	@Override
	public final int getModelId(int check) {
		return this.locRenderer.modelId;
	}

	@Override
	public final int getType(int check) {
		return this.locRenderer.type;
	}
}
