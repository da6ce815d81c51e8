/**
 * Holds a static location whose model renderer is built from its object definition when the entity
 * is constructed, optionally as a copy carrying flag 65536. Drawing and picking reuse that
 * renderer, or build a fresh model through getModelForTile when the context reports that the
 * stored one will not do. mergeModel copies geometry from an adjacent static location or ground
 * decoration. The render state produced at construction is handed out once, by either disposeModel
 * or spawnEffect, and is rebuilt on demand only for entities with animation enabled. Static
 * helpers clear a tile's decoration masks and advance cache-flush counters.
 */
final class StaticLocEntity extends LocEntity implements LocationObject {
	private boolean useAltSprites;
	static float scale = 0.25F;
	AbstractModelRenderer renderer;
	private Renderable cachedRenderable;
	/**
	 * Stored as a short from cacheSeed and read back masked with 0xffff, so 40000 survives the
	 * round trip even though the short is negative.
	 */
	private short modelId;
	private byte modelType;
	private byte rotation;
	/**
	 * True only when the context supports shadows, the definition casts shadows, alternate sprites
	 * are off and settings slot 4 is nonzero.
	 */
	private boolean animated;
	private boolean pooled;
	/**
	 * Set when the renderer is a copy built with flag 65536; resetFlags clears both the field and
	 * that bit.
	 */
	private boolean copyModel;
	/**
	 * Holds the render state from construction until disposeModel or spawnEffect takes it.
	 */
	private RenderState2 rawModel;
	static int createRenderableCalls;
	static int buildModelCalls;
	static int getModelCalls;
	static int releaseCalls;
	static int getRotationCalls;
	static int isTemporaryCalls;
	static int statsTicks;
	static int isVisibleCalls;
	static int mergeCalls;
	static int getSizeYCalls;
	static int getModelIdCalls;
	static int disposeCalls;
	static int resetCalls;
	static int getBakedCalls;
	static int getSizeXCalls;
	static int isReadyCalls;
	static int hasAnimCalls;
	static int getTypeCalls;
	static int setRotationCalls;
	static int spawnCalls;
	static int hitTestCalls;

	static final void clearTileDecorations(int level, int x, int y) {
		SceneLabelRenderer tile = ActiveLayers.currentLayers[level][x][y];
		if (tile != null) {
			// Both masks are removed from the queues before the fields are cleared, even when a
			// mask is already null.
			TimeSource.removeFromQueues(tile.maskA);
			TimeSource.removeFromQueues(tile.maskB);
			if (tile.maskA != null) {
				tile.maskA = null;
			}
			if (tile.maskB != null) {
				tile.maskB = null;
			}
		}
	}

	static final void tickStats(boolean flushResults, boolean flushShapes, boolean confirmShapes) {
		if (flushResults) {
			BakedShape.tickCount++;
			ModelResult.clearCache(-118);
		}
		statsTicks++;
		// Shape flushing happens only when both shape flags are set.
		if (flushShapes && confirmShapes) {
			ReporterState.tickCount++;
			ShapeCache.shapes.removeSoft((byte) 47);
		}
	}

	@Override
	final void resetFlags(int i) {
		if (i != 0) {
			buildModel(false, false, null, 103);
		}
		resetCalls++;
		this.copyModel = false;
		if (this.renderer != null) {
			// Clears bit 65536 from the renderer's flags, so 0x10800 becomes 0x800.
			this.renderer.s(this.renderer.ua() & ~65536);
		}
	}

	@Override
	final boolean isTemporaryFlag(byte b) {
		// Any b above -67 returns true without reading copyModel.
		if (b > -67) { return true; }
		isTemporaryCalls++;
		return this.copyModel;
	}

	@Override
	final void setRotation(boolean flag, RenderContext renderContext) {
		if (flag) {
			this.rotation = 38;
		}
		setRotationCalls++;
	}

	@Override
	final PooledBatch createRenderable(RenderContext renderContext, int tag) {
		createRenderableCalls++;
		if (tag != -8964) { return null; }
		if (this.renderer == null) { return null; }
		ModelTransform transform = renderContext.getProjectionTransform();
		transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
		// Unlike AnimatedLocEntity, this class always passes the fixed pool key 20.
		PooledBatch effect = SpriteFontFactory.acquireFromPool(20, 1, this.pooled);
		if (!RenderSettings.layered) {
			this.renderer.bindModelSprite(transform, effect.entries[0], 0);
		} else {
			this.renderer.bindBuffer(transform, effect.entries[0], SceneLayers.currentLayer, 0);
		}
		return effect;
	}

	@Override
	final void mergeModel(boolean flag, int tag, SceneEntity other, RenderContext renderContext, int offsetX, int offsetY, int offsetZ) {
		try {
			// Only StaticLocEntity and GroundDecoration sources are merged, and both renderers
			// must exist; offsets reach copyFrom in X, Z, Y order.
			if (!(other instanceof StaticLocEntity)) {
				if (other instanceof GroundDecoration) {
					GroundDecoration otherLoc = (GroundDecoration) other;
					if (this.renderer != null && otherLoc.renderer != null) {
						this.renderer.copyFrom(otherLoc.renderer, offsetX, offsetZ, offsetY, flag);
					}
				}
			} else {
				StaticLocEntity otherSelf = (StaticLocEntity) other;
				if (this.renderer != null && otherSelf.renderer != null) {
					this.renderer.copyFrom(otherSelf.renderer, offsetX, offsetZ, offsetY, flag);
				}
			}
			// The counter moves only for tag 12473.
			if (tag == 12473) {
				mergeCalls++;
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"fea.MA(" + flag + ',' + tag + ',' + (other != null ? "{...}" : "null") + ','
					+ (renderContext != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ',' + offsetZ + ')');
		}
	}

	@Override
	final boolean isModelReady(byte b) {
		int guard = 17 % ((61 - b) / 45);
		isReadyCalls++;
		// With no renderer the entity counts as ready; otherwise it is ready when r() returns
		// false.
		if (this.renderer == null) { return true; }
		if (this.renderer.r()) { return false; }
		return true;
	}

	@Override
	final Renderable getBakedModel(RenderContext renderContext, byte b) {
		getBakedCalls++;
		if (b <= 114) {
			isTemporaryFlag((byte) 107);
		}
		if (this.cachedRenderable == null) {
			// Built once from a model fetched with flag 0 and then reused.
			this.cachedRenderable = RenderableFactory.create(this.worldX, this.getModelForTile(renderContext, false, 0), this.worldY, 105, this.worldHeight);
		}
		return this.cachedRenderable;
	}

	@Override
	final boolean hitTest(int x, int y, byte b, RenderContext renderContext) {
		hitTestCalls++;
		if (b != -4) {
			scale = -0.07764834F;
		}
		// Picking requests flag 131072 and may build a fresh model for it.
		AbstractModelRenderer model = this.getModelForTile(renderContext, false, 131072);
		if (model != null) {
			ModelTransform transform = renderContext.getProjectionTransform();
			transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
			if (RenderSettings.layered) {
				return model.tryAttach(x, y, transform, false, 0, SceneLayers.currentLayer);
			}
			return model.tryBindSpecial(x, y, transform, false, 0);
		}
		return false;
	}

	@Override
	final int getSizeX(int tag) {
		if (tag != 0) {
			getModelForTile(null, true, 20);
		}
		getSizeXCalls++;
		// With no renderer the size is 0.
		if (this.renderer == null) { return 0; }
		return this.renderer.fa();
	}

	@Override
	final int getSizeY(byte tag) {
		// Any tag other than 30 returns 16 without reading the renderer.
		if (tag != 30) { return 16; }
		getSizeYCalls++;
		if (this.renderer != null) { return this.renderer.ma(); }
		return 0;
	}

	@Override
	final boolean isVisible(byte tag) {
		int guard = 77 / ((tag - -1) / 36);
		isVisibleCalls++;
		if (this.renderer != null) { return this.renderer.F(); }
		return false;
	}

	@Override
	public final void release(byte b) {
		releaseCalls++;
		if (b > -123) { return; }
		if (this.renderer != null) { this.renderer.releaseBuffer(); }
	}

	// Reuses the current model when the context needs no extra capabilities for it, otherwise builds a new one.
	private final AbstractModelRenderer getModelForTile(RenderContext renderContext, boolean preload, int flags) {
		getModelCalls++;
		// ~x != -1 means x != 0. With no renderer, getPixel is skipped. A rebuilt model is
		// returned but never stored in renderer.
		if (this.renderer == null || ~renderContext.getPixel(this.renderer.ua(), flags) != -1) {
			LoadResult result = this.buildModel(!preload, preload, renderContext, flags);
			if (result != null) { return result.model; }
			return null;
		}
		return this.renderer;
	}

	@Override
	public final void disposeModel(int tag, RenderContext renderContext) {
		disposeCalls++;
		if (tag != -10891) {
			release((byte) -5);
		}
		Object unused = null;
		RenderState2 renderState;
		// When no render state is left and the entity has animation, a new one is built with flag
		// 262144; otherwise the stored one is taken and cleared, so it is applied only once.
		if (this.rawModel == null && this.animated) {
			LoadResult result = this.buildModel(true, true, renderContext, 262144);
			renderState = result == null ? null : result.renderState;
		} else {
			renderState = this.rawModel;
			this.rawModel = null;
		}
		if (renderState != null) {
			AmountUnits.applyRenderState(renderState, this.renderPlane, this.worldX, this.worldY, null);
		}
	}

	private final LoadResult buildModel(boolean preload, boolean animatedFlag, RenderContext renderContext, int flags) {
		buildModelCalls++;
		// The definition is looked up with modelId widened back to 0..65535.
		ObjectDefinition2 def = AppState.objectDefinitions.getDefinition(0xffff & this.modelId, false);
		if (!preload) {
			scale = 1.0451337F;
		}
		Sprite primarySprite;
		Sprite secondarySprite;
		// Alternate sprites take the primary sprite per plane from DefaultLayers and always use
		// registry slot 0 as the secondary.
		if (this.useAltSprites) {
			primarySprite = DefaultLayers.sprites[this.renderPlane];
			secondarySprite = SpriteRegistry.sprites[0];
		} else {
			// The level above is only available below the top level.
			if (~this.renderPlane > -4) {
				secondarySprite = SpriteRegistry.sprites[1 + this.renderPlane];
			} else {
				secondarySprite = null;
			}
			primarySprite = SpriteRegistry.sprites[this.renderPlane];
		}
		return def.getModel(593, animatedFlag, this.worldX, this.modelType, renderContext, flags, secondarySprite, this.worldHeight, this.rotation, primarySprite, this.worldY);
	}

	StaticLocEntity(RenderContext renderContext, ObjectDefinition2 def, int sizeX, int sizeY, int worldX, int worldHeight, int worldY, boolean useAltSprites, int type, int rotationValue, boolean copyModel) {
		super(worldX, worldHeight, worldY, sizeX, sizeY, LocShape.encode(rotationValue, type, 105));
		try {
			this.modelType = (byte) type;
			this.useAltSprites = useAltSprites;
			this.worldY = worldY;
			this.copyModel = copyModel;
			this.worldX = worldX;
			this.pooled = def.interactType != 0 && !useAltSprites;
			this.rotation = (byte) rotationValue;
			this.modelId = (short) def.cacheSeed;
			this.animated = renderContext.supportsShadows() && def.castsShadow && !this.useAltSprites && SettingsHolder.settings.slot4Setting.getValue((byte) -121) != 0;
			// Copy mode adds bit 65536, giving flags 67584.
			int flags = 2048;
			if (this.copyModel) {
				flags |= 65536;
			}
			LoadResult result = this.buildModel(true, this.animated, renderContext, flags);
			// If no model can be built, renderer stays null, and the methods that use it check for
			// that.
			if (result != null) {
				this.renderer = result.model;
				this.rawModel = result.renderState;
				if (this.copyModel) {
					// The copy is made with the same flags that were used to build the model.
					this.renderer = this.renderer.createCopy((byte) 0, flags, false);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"fea.<init>(" + (renderContext != null ? "{...}" : "null") + ',' + (def != null ? "{...}" : "null") + ',' + sizeX + ','
					+ sizeY + ',' + worldX + ',' + worldHeight + ',' + worldY + ',' + useAltSprites + ',' + type + ',' + rotationValue + ','
					+ copyModel + ')');
		}
	}

	@Override
	public final boolean hasAnimation(byte b) {
		int guard = -120 % (b / 32);
		hasAnimCalls++;
		// Returns the flag fixed in the constructor, without asking the renderer.
		return this.animated;
	}

	@Override
	public final void spawnEffect(RenderContext renderContext, byte b) {
		spawnCalls++;
		if (b <= 16) {
			this.pooled = true;
		}
		Object unused = null;
		RenderState2 renderState;
		// Same take-once logic as disposeModel, but the state goes to renderLayers instead of
		// applyRenderState.
		if (this.rawModel == null && this.animated) {
			LoadResult result = this.buildModel(true, true, renderContext, 262144);
			renderState = result == null ? null : result.renderState;
		} else {
			renderState = this.rawModel;
			this.rawModel = null;
		}
		if (renderState != null) {
			ScriptStreamLoader.renderLayers(renderState, this.renderPlane, this.worldX, this.worldY, null);
		}
	}

	@Override
	public final int getRotation(int tag) {
		getRotationCalls++;
		int guard = -82 % ((tag - 36) / 42);
		return this.rotation;
	}

	@Override
	public final int getModelId(int tag) {
		getModelIdCalls++;
		if (tag != 24123) {
			isVisible((byte) -61);
		}
		// The stored short is masked back to its unsigned value.
		return this.modelId & '\uffff';
	}

	@Override
	public final int getType(int tag) {
		getTypeCalls++;
		if (tag <= 65) {
			getBakedModel(null, (byte) -14);
		}
		return this.modelType;
	}
}
