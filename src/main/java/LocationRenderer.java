final class LocationRenderer {

	static Class interface15Class;
	static float defaultScale = 1024.0F;
	static int renderCount;
	static short defaultHeight = 205;

	/**
	 * Lines use offsets 0 or 3 and length 4, so they fall on the edges of a 4-pixel cell. The cell
	 * is at screen x y and screen y x (the renderer calls below take them so: drawVerticalLine and
	 * fillRectangle the screen x as y, drawHorizontalLine as (screen x, screen y, length, colour, mode)).
	 */
	static final void drawLocation(RenderContext renderContext, int x, int yTop, int plane, byte offset, int tileX, int tileY, int yBottom, int y) {
		renderCount++;
		Interface15 location = (Interface15) SceneWalls.getWallAt(plane, tileX, tileY);
		if (location != null) {
			ObjectDefinition2 objectDef = AppState.objectDefinitions.getDefinition(location.getId(24123), false);
			int shape = location.getRotation(111) & 3;
			int type = location.getType(76);
			// ~v == 0 means v == -1. Without a map scene, the wall is drawn as lines.
			if (~objectDef.mapSceneId == 0) {
				int edge = yBottom;
				// Means interactionType > 0, which selects yTop over yBottom.
				if (~objectDef.hasModelFlag < -1) {
					edge = yTop;
				}
				// Type 0 or 2. Shapes 0 to 3 pick the left, top, right or bottom edge.
				if (~type == -1 || type == 2) {
					if (shape != 0) {
						if (~shape == -2) {
							renderContext.U(y, x, 4, edge, 0);
						} else if (~shape == -3) {
							renderContext.drawSpan(3 + y, (byte) 113, x, edge, 4);
						} else if (~shape == -4) {
							renderContext.U(y, x - -3, 4, edge, 0);
						}
					} else {
						renderContext.drawSpan(y, (byte) 113, x, edge, 4);
					}
				}
				// Type 3 fills a single pixel at the corner chosen by shape.
				if (~type == -4) {
					if (shape != 0) {
						if (shape != 1) {
							if (shape == 2) {
								renderContext.drawBlended(3 + x, false, 1, 1, y - -3, edge);
							} else if (~shape == -4) {
								renderContext.drawBlended(3 + x, false, 1, 1, y, edge);
							}
						} else {
							renderContext.drawBlended(x, false, 1, 1, y - -3, edge);
						}
					} else {
						renderContext.drawBlended(x, false, 1, 1, y, edge);
					}
				}
				// Type 2 also draws a second edge, so it gets two lines.
				if (type == 2) {
					if (shape != 0) {
						if (shape != 1) {
							if (shape == 2) {
								renderContext.U(y, 3 + x, 4, edge, 0);
							} else if (shape == 3) {
								renderContext.drawSpan(y, (byte) 113, x, edge, 4);
							}
						} else {
							renderContext.drawSpan(3 + y, (byte) 113, x, edge, 4);
						}
					} else {
						renderContext.U(y, x, 4, edge, 0);
					}
				}
			} else {
				MapSceneRenderer.drawMapScene(y, x, -19857, renderContext, shape, objectDef);
			}
		}
		// The class object is looked up once and then cached.
		Interface15 secondLocation = (Interface15) SceneInteractives.getInteractiveAt(plane, tileX, tileY, interface15Class != null ? interface15Class : (interface15Class = loadClass("Interface15")));
		int shape = 12 % ((11 - offset) / 61);
		if (secondLocation != null) {
			ObjectDefinition2 objectDef = AppState.objectDefinitions.getDefinition(secondLocation.getId(24123), false);
			int shapeIndex = secondLocation.getRotation(91) & 3;
			int type = secondLocation.getType(73);
			if (~objectDef.mapSceneId != 0) {
				MapSceneRenderer.drawMapScene(y, x, -19857, renderContext, shapeIndex, objectDef);
			} else if (type == 9) {
				int color = -1118482;
				if (objectDef.hasModelFlag > 0) {
					color = -1179648;
				}
				// Rotations 1 and 3 draw one diagonal, and 0 and 2 draw the other.
				if (~shapeIndex != -1 && ~shapeIndex != -3) {
					renderContext.fillAreaDefault(3 + x, 3 + y, x, color, y, (byte) -128);
				} else {
					renderContext.fillAreaDefault(x, y - -3, 3 + x, color, y, (byte) -126);
				}
			}
		}
		Interface15 thirdLocation = (Interface15) TerrainTileModel.getGroundObjectAt(plane, tileX, tileY);
		if (thirdLocation != null) {
			ObjectDefinition2 objectDef = AppState.objectDefinitions.getDefinition(thirdLocation.getId(24123), false);
			int shapeIndex = thirdLocation.getRotation(-81) & 3;
			if (objectDef.mapSceneId != -1) {
				MapSceneRenderer.drawMapScene(y, x, -19857, renderContext, shapeIndex, objectDef);
			}
		}
	}

	/**
	 * The checked exception becomes an error, so callers do not have to declare it.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// ---- per-location model holder: the model, animation and particles of one placed location ----

	/** Location type, rotation (0 to 3) and definition id. */
	final int type;
	final int rotation;
	final int modelId;
	/** Plane of the location and the plane whose ground it is drawn on. */
	final int plane;
	final int renderPlane;
	/** The scene entity this holder belongs to; its position places the model. */
	private final SceneEntity owner;
	/** Built as part of a cached batch, so no render state is kept. */
	private final boolean cached;
	/** Particle system of the model's emitters, created when the model has any. */
	ParticleSystem attachment;
	/** One-shot render state (shadow) handed to the scene by update or release. */
	private RenderState2 pendingState;
	/** Animation of the location, null when it does not animate. */
	private ModelOpcodeDecoder sequence;
	private int frame;
	private int nextFrame = -1;
	private int frameCycle;
	private int lastCycle;
	private int sizeX;
	private int sizeY;

	LocationRenderer(RenderContext context, ObjectDefinition2 def, int type, int rotation, int plane, int renderPlane, SceneEntity owner, boolean cached, int animation) {
		this.type = type;
		this.rotation = rotation;
		this.modelId = def.cacheSeed;
		this.plane = plane;
		this.renderPlane = renderPlane;
		this.owner = owner;
		this.cached = cached;
		int animId = animation != -1 ? animation : def.idleAnimId;
		if (animId != -1 && GraphicsState.cache != null) {
			this.sequence = GraphicsState.cache.getMapDefinition(animId, -102);
		}
		this.lastCycle = ClientRefImpl.baseOffset;
		if (!cached) {
			// The first build keeps the render state so update or release can hand it over once.
			getModel(false, context, 262144, true, (byte) -116);
		}
	}

	/** Steps the animation by the cycles passed since the last call. */
	private final void advanceFrames() {
		int elapsed = ClientRefImpl.baseOffset - this.lastCycle;
		this.lastCycle = ClientRefImpl.baseOffset;
		if (this.sequence == null || this.sequence.frameDurations == null || this.sequence.frameDurations.length == 0 || elapsed <= 0) {
			return;
		}
		int[] durations = this.sequence.frameDurations;
		this.frameCycle += elapsed;
		// A frame of duration 0 would never end; it counts as one cycle.
		while (this.frameCycle > Math.max(1, durations[this.frame])) {
			this.frameCycle -= Math.max(1, durations[this.frame]);
			this.frame++;
			if (this.frame >= durations.length) {
				int loop = this.sequence.defaultIndex;
				this.frame = loop > 0 && loop < durations.length ? durations.length - loop : 0;
			}
		}
		this.nextFrame = this.frame + 1 < durations.length ? this.frame + 1 : -1;
	}

	/**
	 * The location's model with the given usage flags, at its rotation and on its ground. With
	 * withState the render state is built too and kept for update or release.
	 */
	final AbstractModelRenderer getModel(boolean animate, RenderContext context, int usage, boolean withState, byte check) {
		ObjectDefinition2 def = AppState.objectDefinitions.getDefinition(this.modelId, false);
		if (def == null) {
			return null;
		}
		Sprite ground = SpriteRegistry.sprites == null ? null : SpriteRegistry.sprites[this.renderPlane];
		Sprite groundAbove = SpriteRegistry.sprites == null || this.renderPlane >= 3 ? null : SpriteRegistry.sprites[this.renderPlane + 1];
		AbstractModelRenderer model;
		if (animate && this.sequence != null) {
			advanceFrames();
			model = def.getModelWithAnim(this.nextFrame, this.rotation, this.frame, this.type, this.owner.worldX, this.owner.worldY, this.owner.worldHeight, this.sequence, usage, ground, groundAbove, context, 111, this.frameCycle);
			if (model != null && withState && !this.cached) {
				this.pendingState = model.ba(this.pendingState);
			}
		} else {
			LoadResult result = def.getModel(593, withState, this.owner.worldX, this.type, context, usage, groundAbove, this.owner.worldHeight, this.rotation, ground, this.owner.worldY);
			if (result == null) {
				return null;
			}
			model = result.model;
			if (withState && !this.cached) {
				this.pendingState = result.renderState;
			}
		}
		if (model != null) {
			this.sizeX = model.fa();
			this.sizeY = model.ma();
		}
		return model;
	}

	/**
	 * Points the model at its transform and keeps the particle system of its emitters up to date
	 * over the tile rectangle (minX..maxX, minY..maxY).
	 */
	final void prepare(RenderContext context, int maxX, int minY, int maxY, boolean drawing, AbstractModelRenderer model, ModelTransform transform, int minX, boolean reset) {
		model.setTarget(transform);
		CornerSet[] faceGroups = model.getFaceGroups();
		TileNode[] vertexGroups = model.getVertexGroups();
		if ((this.attachment == null || this.attachment.recycled) && (faceGroups != null || vertexGroups != null)) {
			this.attachment = ParticleSystem.obtain(ClientRefImpl.baseOffset, true);
		}
		if (this.attachment != null) {
			this.attachment.update(context, ClientRefImpl.baseOffset, faceGroups, vertexGroups, reset);
			this.attachment.setPosition(this.plane, minX, maxX, minY, maxY);
		}
	}

	/** Width of the last model built (check -128, -122 or -123). */
	final int getMinX(byte check) {
		return this.sizeX;
	}

	/** Height of the last model built (check 103). */
	final int getMinY(byte check) {
		return this.sizeY;
	}

	/** Hands the kept render state to the scene; an animated location builds a fresh one. */
	final void update(int usage, RenderContext context) {
		RenderState2 state = takeState(usage, context);
		if (state != null) {
			AmountUnits.applyRenderState(state, this.renderPlane, this.owner.worldX, this.owner.worldY, null);
		}
	}

	/** Takes the render state back out of the scene (check 18119). */
	final void release(int check, RenderContext context) {
		RenderState2 state = takeState(262144, context);
		if (state != null) {
			ScriptStreamLoader.renderLayers(state, this.renderPlane, this.owner.worldX, this.owner.worldY, null);
		}
		if (this.attachment != null) {
			this.attachment.markActive();
		}
	}

	private final RenderState2 takeState(int usage, RenderContext context) {
		if (this.pendingState == null && this.sequence != null && !this.cached) {
			getModel(true, context, usage, true, (byte) -116);
		}
		RenderState2 state = this.pendingState;
		this.pendingState = null;
		return state;
	}

	/** Whether the location animates (check -38). */
	final boolean isReady(byte check) {
		return this.sequence != null;
	}
}
