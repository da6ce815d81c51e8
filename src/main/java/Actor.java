/**
 * A moving character in the scene (players and npcs): position path, animations, hits, overhead
 * text and the model hooks under the names its subclasses use.
 */
abstract class Actor extends SpanningEntity {
	/** The packet buffer the update blocks of actors are read from: the login's buffer, with its cipher (LoginBufferHolder). */
	static CipheredBuffer inBuffer = LoginBufferHolder.loginBuffer;

	Actor() {
		super(0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0);
	}

	abstract void advanceTick(int mode);

	abstract boolean isReady(byte check);

	abstract void renderModel(boolean skip, RenderContext context);

	abstract PooledBatch renderPlayer(RenderContext context, int check);

	abstract void attach(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ);

	abstract Renderable getAnimation(RenderContext context, byte check);

	abstract int getNameHash(int check);

	/** The current animation frame, or -1. */
	abstract int getAnimationFrame(byte check);

	@Override
	final void markAnimated(int mode) {
		advanceTick(mode);
	}

	@Override
	final boolean isSolid(byte check) {
		return isReady(check);
	}

	@Override
	final void drawModel(boolean skip, RenderContext context) {
		renderModel(skip, context);
	}

	@Override
	final PooledBatch prepareModel(RenderContext context, int check) {
		return renderPlayer(context, check);
	}

	@Override
	final void applyTransform(boolean flag, int check, SceneEntity other, RenderContext context, int offsetX, int offsetY, int offsetZ) {
		attach(flag, check, other, context, offsetX, offsetY, offsetZ);
	}

	/** Actors never take part in static model merging. */
	@Override
	final boolean isInteractable(byte check) {
		return false;
	}

	@Override
	final Renderable getCachedRender(RenderContext context, byte check) {
		return getAnimation(context, check);
	}

	@Override
	final int getMinX(int check) {
		return getNameHash(check);
	}

	@Override
	final int getMinY(byte check) {
		return this.modelHeight;
	}

	@Override
	final boolean wasRendered(byte check) {
		return this.drawnTransparent;
	}

	// ---- position path: index 0 is the newest waypoint ----
	int[] pathX = new int[10];
	int[] pathY = new int[10];
	/** Movement type of each waypoint (walk, run, ...). */
	byte[] pathRun = new byte[10];
	int pathLength;
	/** Progress along the current step, and ticks spent on it. */
	int pathProgress;
	int moveTicks;
	/** A teleport target waiting for the next position update. */
	boolean positionPending;
	int targetX;
	int targetY;
	/** Speeds, sequence and target of the current step (reset when the actor is snapped back). */
	int[] moveSpeeds;
	int moveSequence = -1;
	int moveTarget = -1;
	/** Scene tile coordinates the actor turns to face (-1 none). */
	int faceX = -1;
	int faceY = -1;

	// ---- forced movement: from (moveStartX, moveStartY) to (moveEndX, moveEndY) between the two cycles ----
	int moveStartX;
	int moveStartY;
	int moveEndX;
	int moveEndY;
	int moveStartCycle;
	int moveEndCycle;
	int moveDirection = -1;
	int moveStep;

	// ---- facing ----
	/** Index of the entity the actor faces (-1 none). */
	int facingEntity = -1;
	final ActorRotation rotation = new ActorRotation();
	int targetYaw;
	int turnSpeed = 32;
	int stepCount;
	/** Per-slot yaw of attached parts, -1 for the body's yaw. */
	int[] slotRotations;
	/** Per-slot facing targets (-1 none: use faceAngles) and angles (FileCache.updateAngles). */
	int[] faceTargets;
	int[] faceAngles;
	/** Whether the idle animation in use is the variant (SequenceDefinitionCache). */
	boolean idleVariant;

	// ---- animations ----
	int animationId = -1;
	int animationDelay;
	int animationFrame;
	int animationNextFrame = 1;
	int animationCycle;
	int[] animationQueue;
	boolean animationReplacesMovement;
	int movementAnimation = -1;
	int movementFrame;
	int movementNextFrame = 1;
	int movementCycle;
	int[] frameSets;
	/** Loops played of the animation, the movement and the two spot animations (AnimationUpdater). */
	int animationLoops;
	int spotAnimLoops;
	int spotAnim2Loops;
	/** Whether the movement animation moves on to another idle animation when it ends. */
	boolean movementCycles;
	/** The layered animation slots (FloatModelTransform.updateAnimFrames fills them). */
	AnimFrame[] layeredFrames = new AnimFrame[5];
	/** While set, animation frames spawn no sound or particle effects. */
	boolean effectsSuppressed;

	// ---- spot animations (two slots) ----
	int spotAnimId = -1;
	int spotAnimFrame;
	int spotAnimNextFrame = 1;
	int spotAnimCycle;
	int spotAnimStart;
	int spotAnimHeight;
	int spotAnimRotation;
	int spotAnimSlot = -1;
	int spotAnim2Id = -1;
	int spotAnim2Frame;
	int spotAnim2NextFrame = 1;
	int spotAnim2Cycle;
	int spotAnim2Start;
	int spotAnim2Height;
	int spotAnim2Rotation;
	int spotAnim2Slot = -1;

	// ---- models ----
	/** Body, first and second spot animation models of the last build. */
	AbstractModelRenderer[] models = new AbstractModelRenderer[3];
	boolean modelsCached;
	int modelHeight;
	int modelRadius;
	int heightOffset;
	int yOffset;
	int pitch;
	int roll;
	boolean hasAlpha;
	/** Whether the last model drawn was transparent. */
	boolean drawnTransparent;
	ParticleSystem particleSystem;
	int lastRenderCycle;
	/** The actor's render-animation definition (sizes, slot offsets, tilt limits). */
	OffsetTable renderAnim;
	private static OffsetTable defaultRenderAnim;
	int size = 1;

	// ---- tint ----
	int tintHue;
	int tintSaturation;
	int tintLightness;
	byte tintAlpha;
	int tintStart;
	int tintEnd;

	// ---- overhead text ----
	String overheadText;
	int textCycles;
	int textColor;
	int textEffect;

	// ---- timed bar ----
	int barDelay;
	int barStyle;
	boolean barReversed;
	int barDuration;
	int barEndCycle = -1;

	// ---- hit marks: OverlaySlots.count slots ----
	int[] expireTimes = new int[4];
	int[] iconIds = new int[4];
	int[] secondIconIds = new int[4];
	int[] pendingValues = new int[4];
	int[] textArgs1 = new int[4];
	int[] textArgs2 = new int[4];
	/** Health shown in the bar (0 to 255) and the cycle the bar hides at. */
	int healthPercent;
	int labelTimer = -1000;
	boolean hideLabel;
	/** Whether labels are drawn for the actor (-1 never), and the counter and group it belongs to. */
	int labelMode;
	int counterTag;
	/** Actor links (MapRegionLoader.extraIds) from this actor still to draw this frame; SceneLabelRenderer counts it down as it draws them. */
	int pendingCount;
	int groupByte;

	// ---- bookkeeping ----
	int index = -1;
	int lastUpdateCycle;
	boolean flagged;
	boolean active;

	/**
	 * Records a hit: the icon typeId showing value, an optional second icon groupId showing
	 * extra, and a health value to apply when the hit shows. The slot that ends first (or a free
	 * one) is reused; the hit shows delay cycles after cycle and lasts as long as its icon's
	 * definition says.
	 */
	final void addHit(int typeId, int cycle, int delay, int value, int extra, int health, int groupId, byte check) {
		int slot = 0;
		int earliest = Integer.MAX_VALUE;
		for (int i = 0; i < expireTimes.length; i++) {
			if (expireTimes[i] < 0 || iconIds[i] < 0 && pendingValues[i] < 0) {
				slot = i;
				break;
			}
			if (expireTimes[i] < earliest) {
				earliest = expireTimes[i];
				slot = i;
			}
		}
		int duration = 0;
		if (typeId >= 0 && RenderUtil.iconDefinitions != null) {
			Definition definition = RenderUtil.iconDefinitions.getDefinition(46, typeId);
			if (definition != null) {
				duration = definition.maxValue;
			}
		}
		iconIds[slot] = typeId;
		textArgs1[slot] = value;
		secondIconIds[slot] = groupId;
		textArgs2[slot] = extra;
		pendingValues[slot] = health;
		expireTimes[slot] = cycle + delay + duration;
	}

	/**
	 * Starts a spot animation: id (-1 stops it) shown in the second slot when second is set, at
	 * packed height (high 16 bits) after delay (low 16 bits) cycles, attached to body slot, with
	 * rotation in eighths of a turn.
	 */
	final void addSpotAnim(int packed, int slot, boolean second, byte check, int id, int rotation) {
		int height = packed >> 16;
		int start = ClientRefImpl.baseOffset + (packed & 0xffff);
		if (!second) {
			spotAnimId = id;
			spotAnimHeight = height;
			spotAnimStart = start;
			spotAnimRotation = rotation;
			spotAnimSlot = slot;
			spotAnimFrame = start > ClientRefImpl.baseOffset ? -1 : 0;
			spotAnimNextFrame = 1;
			spotAnimCycle = 0;
		} else {
			spotAnim2Id = id;
			spotAnim2Height = height;
			spotAnim2Start = start;
			spotAnim2Rotation = rotation;
			spotAnim2Slot = slot;
			spotAnim2Frame = start > ClientRefImpl.baseOffset ? -1 : 0;
			spotAnim2NextFrame = 1;
			spotAnim2Cycle = 0;
		}
	}

	/** Sets per-slot yaws: keys name the slots, values the yaws (-1 restores the body's). */
	final void setOverrides(int[] values, int[] keys, int check) {
		if (slotRotations == null) {
			slotRotations = new int[16];
			java.util.Arrays.fill(slotRotations, -1);
		}
		for (int i = 0; i < keys.length && i < values.length; i++) {
			int slot = keys[i];
			if (slot >= 0 && slot < slotRotations.length) {
				slotRotations[slot] = values[i];
			}
		}
	}

	/** Drops the queued path, keeping only the current tile. */
	final void resetPath(int check) {
		pathLength = 0;
		pathProgress = 0;
		moveTicks = 0;
	}

	/** Sets the size in tiles (check is not used). */
	final void setSize(int size, byte check) {
		this.size = size;
	}

	/** Size of the actor in tiles (check -27). */
	int getBaseHeight(byte check) {
		return size;
	}

	/** Height in world units of the label anchor above the ground. */
	final int getHeight(int check) {
		return modelHeight != 0 ? -modelHeight : heightOffset;
	}

	/** The actor's render-animation definition, never null. */
	final OffsetTable getOffsetTable(int check) {
		if (renderAnim != null) {
			return renderAnim;
		}
		if (defaultRenderAnim == null) {
			defaultRenderAnim = new OffsetTable();
		}
		return defaultRenderAnim;
	}

	/** Turns to orientation; immediately when snap is set, else at turnSpeed per cycle. */
	final void setOrientation(int check, int orientation, boolean snap) {
		targetYaw = orientation & 16383;
		if (snap) {
			rotation.yaw = targetYaw;
		}
	}

	/**
	 * Keeps the particle system of the model's emitters up to date over the actor's tiles (mode 0
	 * for the body).
	 */
	final void applyModel(AbstractModelRenderer model, int mode) {
		CornerSet[] faceGroups = model.getFaceGroups();
		TileNode[] vertexGroups = model.getVertexGroups();
		if ((particleSystem == null || particleSystem.recycled) && (faceGroups != null || vertexGroups != null)) {
			particleSystem = ParticleSystem.obtain(ClientRefImpl.baseOffset, true);
		}
		if (particleSystem != null) {
			particleSystem.update(DisplayList.renderContext, ClientRefImpl.baseOffset, faceGroups, vertexGroups, false);
			particleSystem.setPosition(plane, minTileX, maxTileX, minTileY, maxTileY);
		}
	}

	/**
	 * Keeps the particle system of the actor's models (body and spot animations) up to date: each
	 * model is placed at transform and the emitters and effectors of all of them feed one system
	 * over the actor's tiles. With cached models (nothing rebuilt) the system only stays alive.
	 * check is -21886 in every caller.
	 */
	final void renderAttachments(boolean cached, AbstractModelRenderer[] models, ModelTransform transform, RenderContext toolkit, int check) {
		if (!cached) {
			int cornerCount = 0;
			int tileCount = 0;
			for (int i = 0; i < models.length; i++) {
				if (models[i] != null) {
					models[i].setTarget(transform);
					CornerSet[] corners = models[i].getFaceGroups();
					TileNode[] tiles = models[i].getVertexGroups();
					if (corners != null) {
						cornerCount += corners.length;
					}
					if (tiles != null) {
						tileCount += tiles.length;
					}
				}
			}
			CornerSet[] allCorners = cornerCount == 0 ? null : new CornerSet[cornerCount];
			TileNode[] allTiles = tileCount == 0 ? null : new TileNode[tileCount];
			cornerCount = 0;
			tileCount = 0;
			for (int i = 0; i < models.length; i++) {
				if (models[i] != null) {
					CornerSet[] corners = models[i].getFaceGroups();
					TileNode[] tiles = models[i].getVertexGroups();
					if (corners != null) {
						System.arraycopy(corners, 0, allCorners, cornerCount, corners.length);
						cornerCount += corners.length;
					}
					if (tiles != null) {
						System.arraycopy(tiles, 0, allTiles, tileCount, tiles.length);
						tileCount += tiles.length;
					}
				}
			}
			if ((particleSystem == null || particleSystem.recycled) && (allCorners != null || allTiles != null)) {
				particleSystem = ParticleSystem.obtain(ClientRefImpl.baseOffset, true);
			}
			if (particleSystem != null) {
				particleSystem.update(toolkit, ClientRefImpl.baseOffset, allCorners, allTiles, false);
			}
		} else if (particleSystem != null) {
			particleSystem.setStartTime(ClientRefImpl.baseOffset);
		}
		if (particleSystem != null) {
			particleSystem.setPosition(plane, minTileX, maxTileX, minTileY, maxTileY);
		}
	}

	/**
	 * Tilts the actor with the ground under its footprint (width by length world units, turned to
	 * yaw): pitch and roll from the corner heights, limited to maxPitch and maxRoll, and yOffset
	 * to the mean height.
	 */
	final void computeTilt(int maxPitch, int yaw, int check, int length, int maxRoll, int width) {
		int sin = TrigTables.sine[yaw & 16383];
		int cos = TrigTables.cosine[yaw & 16383];
		int halfW = width >> 1;
		int halfL = length >> 1;
		int[] xs = { -halfW, halfW, -halfW, halfW };
		int[] zs = { -halfL, -halfL, halfL, halfL };
		int[] heights = new int[4];
		int sum = 0;
		for (int i = 0; i < 4; i++) {
			int x = worldX + ((xs[i] * cos + zs[i] * sin) >> 14);
			int z = worldY + ((zs[i] * cos - xs[i] * sin) >> 14);
			heights[i] = TerrainHeights.heightAt(false, z, plane, x);
			sum += heights[i];
		}
		int centre = TerrainHeights.heightAt(false, worldY, plane, worldX);
		yOffset = (sum >> 2) - centre;
		int front = (heights[2] + heights[3]) >> 1;
		int back = (heights[0] + heights[1]) >> 1;
		int left = (heights[0] + heights[2]) >> 1;
		int right = (heights[1] + heights[3]) >> 1;
		int newPitch = length == 0 ? 0 : (int) (Math.atan2(front - back, length) * 2607.5945876176133) & 16383;
		int newRoll = width == 0 ? 0 : (int) (Math.atan2(right - left, width) * 2607.5945876176133) & 16383;
		if (newPitch > 8192) {
			newPitch -= 16384;
		}
		if (newRoll > 8192) {
			newRoll -= 16384;
		}
		if (maxPitch != 0) {
			newPitch = Math.max(-maxPitch, Math.min(maxPitch, newPitch));
		}
		if (maxRoll != 0) {
			newRoll = Math.max(-maxRoll, Math.min(maxRoll, newRoll));
		}
		pitch = newPitch & 16383;
		roll = newRoll & 16383;
	}

	/** Size of the collision circle as a power of two (check 127). */
	@Override
	final int getCollisionRadius(int check) {
		return size > 1 ? 1 : 0;
	}

	/**
	 * Turns body slot toward angle (-1: the slot's faceAngles entry) by at most turnSpeed and
	 * returns whether it faces it now. The check is not used.
	 */
	final boolean turnTo(int slot, int angle, int check) {
		if (angle == -1) {
			if (faceAngles == null || slot < 0 || slot >= faceAngles.length) {
				return true;
			}
			angle = faceAngles[slot];
		}
		if (slotRotations == null) {
			slotRotations = new int[Math.max(16, slot + 1)];
			java.util.Arrays.fill(slotRotations, -1);
		}
		if (slot < 0 || slot >= slotRotations.length) {
			return true;
		}
		int current = slotRotations[slot] == -1 ? rotation.yaw : slotRotations[slot];
		int delta = (angle - current) & 16383;
		if (delta > 8192) {
			delta -= 16384;
		}
		if (Math.abs(delta) <= turnSpeed) {
			slotRotations[slot] = angle & 16383;
			return true;
		}
		slotRotations[slot] = (current + (delta > 0 ? turnSpeed : -turnSpeed)) & 16383;
		return false;
	}
}
