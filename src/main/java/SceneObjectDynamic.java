/** An interactive location covering a rectangle of tiles, without an animation of its own. */
final class SceneObjectDynamic extends SpanningEntity implements LocationObject {
	/** The model holder (definition, rotation, animation) of the location. */
	LocationRenderer locRenderer;
	/** Whether the model may be merged with its neighbours (copied with the merge flag). */
	private final boolean mergeable;
	/**
	 * Set when the definition's interactType is nonzero and the location is not cached;
	 * prepareModel passes it to SpriteFontFactory.acquireFromPool when it takes a batch.
	 */
	private final boolean pooled;
	/**
	 * Set by prepareModel from model.F() or a particle attachment, cleared by markAnimated and
	 * reported by wasRendered.
	 */
	private boolean rendered;
	/**
	 * Refreshed by each prepareModel that gets a model; getCachedRender returns it, so it stays
	 * null until the first such call.
	 */
	private Renderable cachedRenderable;

	SceneObjectDynamic(RenderContext context, ObjectDefinition2 def, int plane, int renderPlane, int worldX, int worldHeight, int worldY,
			boolean cached, int minTileX, int maxTileX, int minTileY, int maxTileY, int type, int rotation, boolean mergeable) {
		// The layer flags combine type and rotation; for example, type 10 with rotation 1 gives 4
		// | 1 << 4 = 20.
		super(plane, renderPlane, worldX, worldHeight, worldY, minTileX, maxTileX, minTileY, maxTileY, def.pathFlag == 1,
				SceneLayers.resolve(rotation, 57, type));
		this.mergeable = mergeable;
		// rotation & 3 keeps the rotation in 0 to 3, and -1 gives the renderer no animation of its
		// own.
		this.locRenderer = new LocationRenderer(context, def, type, rotation & 3, plane, renderPlane, this, cached, -1);
		this.pooled = def.interactType != 0 && !cached;
	}

	private final ModelTransform placement(RenderContext context) {
		// A new transform is made on each call, so drawing, preparing and hit testing all place
		// the model at the same world position.
		ModelTransform transform = context.createTransform();
		transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
		return transform;
	}

	@Override
	final void markAnimated(int mode) {
		this.rendered = false;
	}

	@Override
	final boolean isSolid(byte check) {
		return false;
	}

	@Override
	final void drawModel(boolean skip, RenderContext context) {
		// The model is fetched with the same flag that disposeModel passes to locRenderer.update;
		// nothing is drawn when skip is set or no model is ready.
		AbstractModelRenderer model = this.locRenderer.getModel(true, context, 262144, true, (byte) -116);
		if (!skip && model != null) {
			this.locRenderer.prepare(context, this.maxTileX, this.minTileY, this.maxTileY, false, model, placement(context), this.minTileX, false);
		}
	}

	@Override
	final PooledBatch prepareModel(RenderContext context, int check) {
		// Mergeable locations ask for 65536 on top of 2048, matching the flags applyTransform
		// fetches both models with.
		AbstractModelRenderer model = this.locRenderer.getModel(true, context, this.mergeable ? 2048 | 65536 : 2048, false, (byte) -121);
		if (model == null) {
			return null;
		}
		ModelTransform transform = placement(context);
		// The batch is taken with one entry; bindModel fills entries[0], and a null model returns
		// before any batch is taken.
		PooledBatch batch = SpriteFontFactory.acquireFromPool(check ^ 0xffffdcee, 1, this.pooled);
		this.locRenderer.prepare(context, this.maxTileX, this.minTileY, this.maxTileY, true, model, transform, this.minTileX, false);
		SceneLayers.bindModel(context, model, transform, batch, this.locRenderer.attachment);
		// Only this call sets rendered to true; a later markAnimated resets it.
		this.rendered = model.F() || this.locRenderer.attachment != null;
		this.cachedRenderable = RenderableFactory.update(this.cachedRenderable, model, this.worldX, this.worldY, this.worldHeight);
		return batch;
	}

	/** Merges this model's normals with those of a mergeable neighbour (another static location). */
	@Override
	final void applyTransform(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
		// Only this location's own mergeable flag is checked, not the neighbour's, and any other
		// entity type is skipped.
		if (!this.mergeable || !(other instanceof SceneObjectDynamic)) {
			return;
		}
		SceneObjectDynamic neighbour = (SceneObjectDynamic) other;
		AbstractModelRenderer model = this.locRenderer.getModel(false, context, 2048 | 65536, false, (byte) -121);
		AbstractModelRenderer otherModel = neighbour.locRenderer.getModel(false, context, 2048 | 65536, false, (byte) -121);
		if (model != null && otherModel != null) {
			// The offsets go to copyFrom in the order x, z, y, and nothing happens unless both
			// models are ready.
			model.copyFrom(otherModel, offsetX, offsetZ, offsetY, flag);
		}
	}

	@Override
	final boolean isInteractable(byte check) {
		return false;
	}

	@Override
	final Renderable getCachedRender(RenderContext context, byte check) {
		return this.cachedRenderable;
	}

	@Override
	final boolean hitTestModel(int x, int y, byte check, RenderContext context) {
		// Without a ready model the point never counts as a hit.
		AbstractModelRenderer model = this.locRenderer.getModel(false, context, 131072, false, (byte) -118);
		if (model == null) {
			return false;
		}
		return SceneLayers.hitTest(model, x, y, placement(context));
	}

	@Override
	final int getMinX(int check) {
		return this.locRenderer.getMinX((byte) -128);
	}

	@Override
	final int getMinY(byte check) {
		return this.locRenderer.getMinY((byte) 103);
	}

	@Override
	final boolean wasRendered(byte check) {
		return this.rendered;
	}

	@Override
	public final void release(byte check) {
	}

	@Override
	public final void disposeModel(int check, RenderContext context) {
		// Refreshes the model with the same flag that drawModel fetches it with.
		this.locRenderer.update(262144, context);
	}

	@Override
	public final boolean hasAnimation(byte check) {
		return this.locRenderer.isReady((byte) -38);
	}

	@Override
	public final void spawnEffect(RenderContext context, byte check) {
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
