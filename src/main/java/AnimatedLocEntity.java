/*
 * Places an animated scene location whose model, rotation, type and sizes all come from a
 * LocationRenderer created in the constructor. Drawing, picking and model setup share one pattern:
 * ask locRenderer for a model at a capability flag, move the context's projection transform to the
 * entity's world position, then prepare or bind the model. createRenderable acquires a pooled
 * batch, binds the model into its first entry, records the overlay flag that isVisible later
 * returns, and caches a Renderable that getBakedModel hands out. Static helpers scale packed
 * brightness values and record the JVM heap limit.
 */
import java.lang.reflect.Method;

final class AnimatedLocEntity extends LocEntity implements LocationObject {
	/**
	 * Written by createRenderable (and by getSizeY for tags other than 30) and returned by
	 * isVisible, so it stays false until a model has been bound.
	 */
	private boolean overlay = false;
	/**
	 * Chosen once in the constructor and passed to acquireFromPool on every createRenderable call.
	 */
	private boolean pooled;
	LocationRenderer locRenderer;
	/**
	 * Null until the first createRenderable that reaches binding; later calls re-render into it,
	 * and spawnEffect with b below 16 drops it.
	 */
	private Renderable cachedRenderable;
	/**
	 * Holds java.lang.Runtime once detectMaxMemory has loaded it, so the class lookup runs only
	 * once.
	 */
	static Class runtimeClass;
	static int getSizeYCalls;
	static int renderCalls;
	static int getRotationCalls;
	static int getModelIdCalls;
	static int resetCalls;
	static int spawnCalls;
	static int releaseCalls;
	static int disposeCalls;
	static int hitTestCalls;
	static int getTypeCalls;
	static int mergeCalls;
	static int createRenderableCalls;
	static int getBakedCalls;
	static int isVisibleCalls;
	static int maskCalls;
	static int hasAnimCalls;
	static int isReadyCalls;
	static int setRotationCalls;
	static int getSizeXCalls;
	static int detectMemoryCalls;
	static BitBuffer bitBuffer = new BitBuffer(50, -1);
	static int scaleCalls;
	static SparseList sparseList = new SparseList();
	static BoundedValue boundedValue = new BoundedValue(6, 3);
	static int isTemporaryCalls;

	@Override
	final void resetFlags(int i) {
		if (i != 0) { boundedValue = null; }
		resetCalls++;
		throw new IllegalStateException();
	}

	@Override
	final boolean isTemporaryFlag(byte b) {
		if (b > -67) { bitBuffer = null; }
		isTemporaryCalls++;
		return false;
	}

	/**
	 * Keeps the low eight bits, so -1 gives 255 and 0x1234 gives 0x34; any tag other than 22348
	 * also runs scaleBrightness, which clears bitBuffer.
	 */
	static final int maskByte(int value, int tag) {
		maskCalls++;
		if (tag != 22348) {
			scaleBrightness((byte) -126, -4, 29);
		}
		return value & 0xFF;
	}

	@Override
	final void setRotation(boolean flag, RenderContext renderContext) {
		setRotationCalls++;
		if (!flag) {
			// Flag 262144 selects the model; when none is available yet the call does nothing.
			AbstractModelRenderer renderer = this.locRenderer.getModel(true, renderContext, 262144, true, (byte) -116);
			if (renderer != null) {
				// Java uses only the low five bits of an int shift distance, so this is a shift by
				// 9: worldX 5120 gives 10.
				int tileX = this.worldX >> 1201463721;
				int tileY = this.worldY >> -608945975;
				ModelTransform transform = renderContext.getProjectionTransform();
				// The translation must be set first because prepare receives this same transform.
				transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
				this.locRenderer.prepare(renderContext, tileX, tileY, tileY, false, renderer, transform, tileX, false);
			}
		}
	}

	@Override
	final PooledBatch createRenderable(RenderContext renderContext, int tag) {
		createRenderableCalls++;
		// A missing model returns null before any pooled batch is taken.
		AbstractModelRenderer renderer = this.locRenderer.getModel(true, renderContext, 2048, false, (byte) -124);
		if (renderer == null) { return null; }
		ModelTransform transform = renderContext.getProjectionTransform();
		transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
		// For the expected tag -8964 the pool key is -8964 ^ 0x237C, which is -128.
		PooledBatch effect = SpriteFontFactory.acquireFromPool(tag ^ 0x237C, 1, this.pooled);
		// Only tag -8964 goes on to prepare and bind the model.
		if (tag != -8964) { return null; }
		int tileX = this.worldX >> 71231465;
		int tileY = this.worldY >> 2052572841;
		this.locRenderer.prepare(renderContext, tileX, tileY, tileY, true, renderer, transform, tileX, false);
		// Both branches write into the batch's first entry; the layered one also targets
		// SceneLayers.currentLayer.
		if (RenderSettings.layered) {
			renderer.bindBuffer(transform, effect.entries[0], SceneLayers.currentLayer, 0);
		} else {
			renderer.bindModelSprite(transform, effect.entries[0], 0);
		}
		// An attachment's stats are pushed into the context, into the current layer when layering
		// is on.
		if (this.locRenderer.attachment != null) {
			SceneHelper helper = this.locRenderer.attachment.getStats();
			if (RenderSettings.layered) {
				renderContext.applySceneHelperAt(helper, SceneLayers.currentLayer);
			} else {
				renderContext.applySceneHelper(helper);
			}
		}
		this.overlay = renderer.F() || this.locRenderer.attachment != null;
		// On the first pass the Renderable is created with tag + 9080, which is 116 for -8964;
		// afterwards the cached one is re-rendered with the new model.
		if (this.cachedRenderable != null) {
			PainterBase.renderLocation(this.worldHeight, this.cachedRenderable, this.worldX, renderer, (byte) -123, this.worldY);
		} else {
			this.cachedRenderable = RenderableFactory.create(this.worldX, renderer, this.worldY, tag + 9080, this.worldHeight);
		}
		return effect;
	}

	@Override
	final void mergeModel(boolean flag, int tag, SceneEntity other, RenderContext renderContext, int offsetX, int offsetY, int offsetZ) {
		try {
			renderCalls++;
			if (tag != 12473) {
				isVisible((byte) 111);
			}
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			// The message lists every argument, with object arguments reduced to "{...}" or
			// "null".
			throw ErrorReporter.wrap(e,
					"lia.MA(" + flag + ',' + tag + ',' + (other != null ? "{...}" : "null") + ','
					+ (renderContext != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ',' + offsetZ + ')');
		}
	}

	@Override
	final boolean isModelReady(byte b) {
		isReadyCalls++;
		int guard = 19 / ((61 - b) / 45);
		return false;
	}

	@Override
	final Renderable getBakedModel(RenderContext renderContext, byte b) {
		// Returns whatever createRenderable cached, which is null if no model has been bound yet.
		if (b <= 114) {
			boundedValue = null;
		}
		getBakedCalls++;
		return this.cachedRenderable;
	}

	@Override
	final boolean hitTest(int x, int y, byte b, RenderContext renderContext) {
		hitTestCalls++;
		if (b != -4) { boundedValue = null; }
		// Picking asks for flag 131072; with no model loaded the point counts as a miss.
		AbstractModelRenderer renderer = this.locRenderer.getModel(false, renderContext, 131072, false, (byte) -126);
		if (renderer == null) { return false; }
		ModelTransform transform = renderContext.getProjectionTransform();
		transform.setTranslation(this.worldX, this.worldHeight, this.worldY);
		if (RenderSettings.layered) {
			return renderer.tryAttach(x, y, transform, false, 0, SceneLayers.currentLayer);
		} else {
			return renderer.tryBindSpecial(x, y, transform, false, 0);
		}
	}

	@Override
	final int getSizeX(int tag) {
		if (tag != 0) {
			this.pooled = true;
		}
		getSizeXCalls++;
		// Width and depth come from the renderer's minimum extents rather than the sizes given to
		// the constructor.
		return this.locRenderer.getMinX((byte) -122);
	}

	@Override
	final int getSizeY(byte tag) {
		if (tag != 30) {
			this.overlay = true;
		}
		getSizeYCalls++;
		return this.locRenderer.getMinY((byte) 103);
	}

	@Override
	final boolean isVisible(byte tag) {
		isVisibleCalls++;
		int guard = -122 % ((-1 - tag) / 36);
		return this.overlay;
	}

	@Override
	public final void release(byte b) {
		if (b > -123) {
			hasAnimation((byte) 22);
		}
		releaseCalls++;
	}

	@Override
	public final void disposeModel(int tag, RenderContext renderContext) {
		disposeCalls++;
		// The renderer is updated with flag 262144 before any reference to it is dropped.
		this.locRenderer.update(262144, renderContext);
		if (tag != -10891) {
			this.locRenderer = null;
		}
	}

	AnimatedLocEntity(RenderContext renderContext, ObjectDefinition2 def, int sizeX, int sizeY, int worldX, int worldHeight, int worldY, boolean flag, int type, int rotation, int flags) {
		super(worldX, worldHeight, worldY, sizeX, sizeY, LocShape.encode(rotation, type, (byte) -68));
		try {
			// The renderer gets this entity and the plane that the superclass constructor has just
			// set.
			this.locRenderer = new LocationRenderer(renderContext, def, type, rotation, this.plane, sizeY, this, flag, flags);
			// Pooling applies only to definitions with a nonzero interactType when flag is false.
			this.pooled = def.interactType != 0 && !flag;
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"lia.<init>(" + (renderContext != null ? "{...}" : "null") + ',' + (def != null ? "{...}" : "null") + ',' + sizeX + ','
					+ sizeY + ',' + worldX + ',' + worldHeight + ',' + worldY + ',' + flag + ',' + type + ',' + rotation + ',' + flags + ')');
		}
	}

	@Override
	public final boolean hasAnimation(byte b) {
		int guard = -33 / (b / 32);
		hasAnimCalls++;
		// Reports the renderer's readiness rather than a stored animation flag.
		return this.locRenderer.isReady((byte) -38);
	}

	@Override
	public final void spawnEffect(RenderContext renderContext, byte b) {
		spawnCalls++;
		if (b < 16) {
			this.cachedRenderable = null;
		}
		// Releases the renderer's resources whatever b is; only the cached Renderable depends on
		// b.
		this.locRenderer.release(18119, renderContext);
	}

	@Override
	public final int getRotation(int tag) {
		getRotationCalls++;
		int guard = -89 / ((tag - 36) / 42);
		return this.locRenderer.rotation;
	}

	// Scales the low 7 bits by the factor, clamped to 2..126; -1 maps to a fixed marker value.
	static final int scaleBrightness(byte tag, int value, int factor) {
		if (tag <= 85) {
			bitBuffer = null;
		}
		scaleCalls++;
		if (~value == 0) { return 12345678; }
		// The shift distance reduces to 7, so this divides by 128 rounding down.
		int scaled = ((value & 127) * factor) >> -1910807321;
		if (scaled < 2) {
			scaled = 2;
		} else if (~scaled < -127) {
			scaled = 126;
		}
		// Example: value 300 and factor 29 give (44 * 29) >> 7 = 9, which is above 2, plus 300 &
		// 65408 = 256, returning 265.
		return scaled + (value & 65408);
	}

	@Override
	public final int getModelId(int tag) {
		if (tag != 24123) {
			this.locRenderer = null;
		}
		getModelIdCalls++;
		return this.locRenderer.modelId;
	}

	@Override
	public final int getType(int tag) {
		if (tag < 65) {
			this.locRenderer = null;
		}
		getTypeCalls++;
		return this.locRenderer.type;
	}

	// Stores the JVM's maximum heap in megabytes, looked up reflectively; a fixed value is used when configured.
	static final void detectMaxMemory(int tag) {
		if (tag != 0) {
			clearCaches(67);
		}
		// With fixedMemory set, the reflective lookup is skipped and 96 is stored.
		if (ClientEnvironment.config.fixedMemory) {
			ClientConfig3.maxMemoryMb = 96;
		} else {
			try {
				// If getMethod throws, the outer catch leaves maxMemoryMb unchanged.
				Method method = (runtimeClass != null ? runtimeClass
						: (runtimeClass = Effect.loadClass("java.lang.Runtime"))).getMethod("maxMemory");
				if (method != null) {
					try {
						// Bytes are divided down to whole megabytes and one is added: 268435456
						// bytes gives 257. A failing invoke also leaves the previous value.
						ClientConfig3.maxMemoryMb = 1 + (int) (((Long) method.invoke(Runtime.getRuntime(), null)) / 1048576L);
					} catch (Throwable e) {
						/* empty */
					}
				}
			} catch (Exception e) {
				/* empty */
			}
		}
		detectMemoryCalls++;
	}

	/**
	 * bitBuffer is always cleared; sparseList and boundedValue are cleared only for 1201463721, so
	 * the call with 67 from detectMaxMemory clears bitBuffer alone.
	 */
	public static void clearCaches(int i) {
		bitBuffer = null;
		if (i == 1201463721) {
			sparseList = null;
			boundedValue = null;
		}
	}
}
