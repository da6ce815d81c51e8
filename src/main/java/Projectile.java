/*
 * Models a spot-animation projectile that flies from a start point to a target point in a fixed
 * number of ticks, with a small set of static renderer helpers and call counters. Before the first
 * advance, updateTarget can move the start point onto a source actor (plus a per-slot offset), and
 * setTarget places the projectile one step toward the target and derives velocities, optionally
 * with an arc from a launch angle. advance then integrates position, orientation and animation
 * frames, and sets started, which stops later calls from moving the start point again. render and
 * createModel build the effect model for the current frame, orient it, and attach a particle
 * system through applyModel.
 */
import java.awt.Canvas;

final class Projectile extends MovingSceneObject {

	static Canvas canvas;
	static BitBuffer bitBuffer;
	static EmptyLabel emptyLabel = new EmptyLabel("", 15);
	// call counters
	static int moveCalls, releaseCalls, updateCalls, getScreenXCalls;
	static int setTargetCalls, resetCalls, getPriorityCalls, canRenderCalls;
	static int getLayersCalls, renderCalls, applyModelCalls, getBoundsCalls;
	static int updateBoundsCalls, checkTouchCalls, drawCalls, getModelSourceCalls;
	static int isFinishedCalls, getScreenYCalls, createModelCalls, updateTargetCalls, finalizeCalls;

	static int spareCount = 0;
	static int[] scratch = new int[3];

	// ---- renderer plumbing ----

	static final TileRenderState[] getLayers(int flag) {
		getLayersCalls++;
		if (flag != 0) {
			clearStatics(-16);
		}
		return new TileRenderState[] { PrimaryStates.primary, SecondaryStates.secondary,
				TertiaryStates.tertiary };
	}

	static final void initLookup(byte tag) {
		TextureCache.pixels = CachedRandomFile.renderTexture((byte) -123, 35, 2048, true, 8, 8, 0.4F, 4);
		if (tag >= 29) {
			updateCalls++;
		}
	}

	/**
	 * The mode check has no effect on the result: bitBuffer is nulled unconditionally right after
	 * it, so every static here ends up null.
	 */
	public static void clearStatics(int mode) {
		canvas = null;
		if (mode >= -90) {
			bitBuffer = null;
		}
		bitBuffer = null;
		emptyLabel = null;
		scratch = null;
	}

	// ---- projectile state ----

	private boolean started = false;
	private boolean transparent;
	private boolean groundBound;
	private ModelOpcodeDecoder decoder;
	private ParticleSystem stats;
	private double posX;
	private double velZ;
	private double accelZ;
	private double velY;
	private double posY;
	private double speed_;
	private double posZ;
	private double velX;
	private int heightOffset;
	private int nextFrame;
	int travelTime;
	private int frameIndex;
	private int animSlot;
	private int frameTime = 0;
	private int targetIndex;
	private int speed;
	int flags;
	private int launchAngle;
	private int spotAnimType;
	int startDelay;
	private int screenX;
	int sourceHeight;
	private int yaw;
	private int screenY;
	private int pitch;

	/**
	 * Java uses only the low five bits of an int shift count, so every shift in the super call
	 * works out to >> 9.
	 */
	Projectile(int spotAnimType, int worldX, int worldSize, int plane, int worldY, int heightOffset,
			int startDelay, int travelTime, int launchAngle, int speed, int targetIndex, int sourceHeight, int flags,
			boolean groundBound, int animSlot) {
		super(worldX, worldSize, plane,
				(TerrainHeights.heightAt(false, worldY, worldX, plane) + -heightOffset), worldY, plane >> 981748873,
				plane >> -2085459031, worldY >> -598553271, worldY >> 1858724329, false, (byte) 0);
		this.nextFrame = -1;
		this.transparent = false;
		this.frameIndex = 0;
		this.screenX = 0;
		this.screenY = 0;
		this.startDelay = startDelay;
		this.spotAnimType = spotAnimType;
		this.flags = flags;
		this.started = false;
		this.sourceHeight = sourceHeight;
		this.heightOffset = heightOffset;
		this.targetIndex = targetIndex;
		this.animSlot = animSlot;
		this.speed = speed;
		this.groundBound = groundBound;
		this.launchAngle = launchAngle;
		this.travelTime = travelTime;
		// When the effect has no animation (id -1), decoder stays null and advance skips frame
		// stepping.
		int animId = EffectDefinitions.definitions.loadEntry((byte) 115, this.spotAnimType).animationId;
		if (animId == -1) {
			this.decoder = null;
		} else {
			this.decoder = GraphicsState.cache.getMapDefinition(animId, -102);
		}
	}

	@Override
	protected final void finalize() {
		finalizeCalls++;
		if (this.stats != null) {
			this.stats.markActive();
		}
	}

	@Override
	final void reset(int flag) {
		resetCalls++;
		if (flag != 0) {
			getModelSource((byte) 74, 93, null);
		}
		throw new IllegalStateException();
	}

	@Override
	final boolean canRender(byte code) {
		if (code > -67) {
			initLookup((byte) 97);
		}
		canRenderCalls++;
		return false;
	}

	@Override
	final void render(boolean flag, RenderContext context) {
		renderCalls++;
		// Mask 0 is used here; createModel asks for mask 2048.
		AbstractModelRenderer model = getModelSource((byte) -127, 0, context);
		if (model != null) {
			ModelTransform transform = context.getProjectionTransform();
			// The transform applies pitch, then yaw, then translation. posZ (height) is passed as
			// the middle axis.
			transform.setRotationX(this.pitch);
			transform.rotateY(this.yaw);
			transform.translate((int) this.posX, (int) this.posZ, (int) this.posY);
			this.screenX = model.fa();
			this.screenY = model.ma();
			applyModel(context, transform, flag, model);
		}
	}

	@Override
	final PooledBatch createModel(RenderContext context, int seed) {
		createModelCalls++;
		AbstractModelRenderer model = this.getModelSource((byte) -127, 2048, context);
		if (model == null) {
			return null;
		} else {
			ModelTransform transform = context.getProjectionTransform();
			transform.setRotationX(this.pitch);
			transform.rotateY(this.yaw);
			transform.translate((int) this.posX, (int) this.posZ, (int) this.posY);
			this.applyModel(context, transform, false, model);
			// The pool key is seed + 8836. With the only seed that keeps stats, -8964, the key is
			// -128.
			PooledBatch result = SpriteFontFactory.acquireFromPool(seed + 8836, 1, false);
			if (RenderSettings.layered != true) {
				model.bindModelSprite(transform, result.entries[0], 0);
			} else {
				model.bindBuffer(transform, result.entries[0], SceneLayers.currentLayer, 0);
			}
			// Any seed other than -8964 drops the particle system, so the scene helper below is
			// applied only for that seed.
			if (seed != -8964) {
				this.stats = null;
			}
			if (this.stats != null) {
				SceneHelper helper = this.stats.getStats();
				if (RenderSettings.layered != true) {
					context.applySceneHelper(helper);
				} else {
					context.applySceneHelperAt(helper, SceneLayers.currentLayer);
				}
			}
			// This cached value is what isFinished returns.
			this.transparent = model.F();
			this.screenX = model.fa();
			this.screenY = model.ma();
			return result;
		}
	}

	@Override
	final void draw(boolean flag, int mode, SceneEntity other, RenderContext context, int extraA, int extraB,
			int extraC) {
		try {
			if (mode != 12473) {
				setTarget(100, 79, (byte) 102, 125, 53);
			}
			drawCalls++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorReporter
					.wrap(e,
							("gf.MA(" + flag + ',' + mode + ',' + (other != null ? "{...}" : "null") + ','
									+ (context != null ? "{...}" : "null") + ',' + extraA + ',' + extraB + ','
									+ extraC + ')'));
		}
	}

	@Override
	final boolean getPriority(byte code) {
		getPriorityCalls++;
		// The inner integer division is zero, and so throws ArithmeticException, for code from 17
		// to 105.
		int unused1 = 72 / ((code - 61) / 45);
		return false;
	}

	@Override
	final Renderable getBounds(RenderContext context, byte code) {
		getBoundsCalls++;
		if (code < 114) {
			getScreenX(107);
		}
		return null;
	}

	@Override
	final boolean checkTouch(int x, int y, byte code, RenderContext context) {
		if (code != -4) {
			createModel(null, 1);
		}
		checkTouchCalls++;
		return false;
	}

	@Override
	final int getScreenX(int flag) {
		getScreenXCalls++;
		if (flag != 0) {
			isFinished((byte) 28);
		}
		return this.screenX;
	}

	@Override
	final int getScreenY(byte code) {
		if (code != 30) {
			isFinished((byte) 69);
		}
		getScreenYCalls++;
		return this.screenY;
	}

	@Override
	final boolean isFinished(byte code) {
		// (code + 1) / 36 is zero, and so throws ArithmeticException, for code from -36 to 34.
		int unused2 = -118 / ((code - -1) / 36);
		isFinishedCalls++;
		return this.transparent;
	}

	@Override
	final void updateBounds(byte code) {
		updateBoundsCalls++;
		if (code <= 120) {
			setTarget(81, 119, (byte) 35, -30, 74);
		}
		// World coordinates are 512 units per tile. For example, posX 1536.0 gives tile 3 for both
		// the min and max bound.
		this.minTileX = this.maxTileX = (short) (int) (this.posX / 512.0);
		this.minTileY = this.maxTileY = (short) (int) (this.posY / 512.0);
	}

	/**
	 * Only has an effect before advance sets started. It moves the start point onto the source
	 * actor, lifted by heightOffset and shifted by the animation slot's offset.
	 */
	final void updateTarget(int mode) {
		updateTargetCalls++;
		if (!this.started) {
			if (mode >= -20) {
				startDelay = -75;
			}
			// ~targetIndex != -1 means targetIndex != 0. Zero means no source actor.
			if (~this.targetIndex != -1) {
				Actor target = null;
				if (this.targetIndex >= 0) {
					// Positive indices are NPCs at targetIndex - 1. For example, 5 looks up NPC
					// key 4.
					int previous = -1 + this.targetIndex;
					NpcNode entry = (NpcNode) NpcRegistry.npcs.get(previous, 0);
					if (entry != null) {
						target = entry.npc;
					}
				} else {
					// Negative indices are players at -targetIndex - 1. For example, -3 means
					// player 2, or the local player object if that is the local index.
					int previous = -1 + -this.targetIndex;
					if (Session.localPlayerIndex != previous) {
						target = PlayerList.players[previous];
					} else {
						target = LocalPlayerHolder.localPlayer;
					}
				}
				if (target != null) {
					this.worldY = target.worldY;
					this.worldX = target.worldX;
					this.worldHeight = (TerrainHeights.heightAt(false, target.worldY, this.plane, target.worldX)
							+ -this.heightOffset);
					if (this.animSlot >= 0) {
						OffsetTable lookup = target.getOffsetTable(-91);
						int offsetX = 0;
						int offsetY = 0;
						// Offsets from both tables add together: element 0 goes to X and element 2
						// goes to Y.
						if (lookup.slotOffsets != null) {
							if (lookup.slotOffsets[this.animSlot] != null) {
								offsetY += lookup.slotOffsets[this.animSlot][2];
								offsetX += lookup.slotOffsets[this.animSlot][0];
							}
						}
						if (lookup.extraSlotOffsets != null) {
							if (lookup.extraSlotOffsets[this.animSlot] != null) {
								offsetY += lookup.extraSlotOffsets[this.animSlot][2];
								offsetX += lookup.extraSlotOffsets[this.animSlot][0];
							}
						}
						// ~offsetX != -1 means offsetX != 0, so the rotation is only computed when
						// an offset exists.
						if (~offsetX != -1 || offsetY != 0) {
							int baseAngle = target.rotation.get(25160);
							int angle = baseAngle;
							if (target.slotRotations != null) {
								// A slot rotation of -1 means the actor's base rotation is kept.
								if (~target.slotRotations[this.animSlot] != 0) {
									angle = target.slotRotations[this.animSlot];
								}
							}
							// The relative angle is wrapped into 0..16383 before the trig tables
							// are indexed.
							int angleIndex = 16383 & (-baseAngle + angle);
							int sin = (TrigTables.sine[angleIndex]);
							int cos = (TrigTables.cosine[angleIndex]);
							// The shift counts reduce to >> 14 because Java keeps only the low
							// five bits. The offset is rotated by the relative angle and scaled
							// back down.
							int shiftX = (offsetX * cos + offsetY * sin) >> 920896174;
							int shiftY = (-(offsetX * sin) + offsetY * cos) >> -85221266;
							int shiftXCopy = shiftX;
							this.worldY += shiftY;
							this.worldX += shiftXCopy;
						}
					}
				}
			}
		}
	}

	/**
	 * Moves the projectile by ticks times its velocity. Grounded projectiles follow the terrain
	 * height. Others move linearly when launchAngle is -1, or under constant acceleration
	 * otherwise.
	 */
	final void advance(int yawBase, int ticks) {
		moveCalls++;
		this.posX += ticks * velX;
		this.started = true;
		this.posY += velY * ticks;
		if (!this.groundBound) {
			if (this.launchAngle == -1) {
				this.posZ += ticks * this.velZ;
			} else {
				// Uses z += v*t + a*t²/2 before velZ is updated, so the order of these two lines
				// matters.
				this.posZ += ticks * (0.5 * this.accelZ) * ticks + ticks * this.velZ;
				this.velZ += this.accelZ * ticks;
			}
		} else {
			this.posZ = (TerrainHeights.heightAt((false), (int) this.posY, this.plane, (int) this.posX) - this.heightOffset);
		}
		// Because + binds tighter than &, yawBase is masked with the sum. 2607.5945876176133
		// equals 16384/(2π), which turns radians into a 16384-step circle.
		this.yaw = (yawBase & 8192
				+ (int) (Math.atan2(this.velX, this.velY) * 2607.5945876176133));
		// Pitch comes from vertical speed against horizontal speed_, wrapped by the 0x3fff mask.
		this.pitch = (0x3fff & (int) (2607.5945876176133 * Math.atan2(this.velZ, this.speed_)));
		if (this.decoder != null) {
			// step the animation forward by the elapsed ticks, wrapping at the loop point
			this.frameTime += ticks;
			// The ~a > ~b comparison means a < b. The loop runs while the current frame's duration
			// is shorter than the time accumulated.
			while (~this.decoder.frameDurations[this.frameIndex] > ~this.frameTime) {
				this.frameTime -= this.decoder.frameDurations[this.frameIndex];
				this.frameIndex++;
				// Past the last frame, the index steps back by defaultIndex. It resets to 0 if
				// that lands outside 0..length-1.
				if (~this.decoder.frameIds.length >= ~this.frameIndex) {
					this.frameIndex -= this.decoder.defaultIndex;
					if (-1 < ~frameIndex || (this.frameIndex >= this.decoder.frameIds.length)) {
						this.frameIndex = 0;
					}
				}
				// nextFrame is the frame to blend toward. It wraps the same way, or becomes -1
				// when the wrap leaves the valid range.
				this.nextFrame = 1 + this.frameIndex;
				if (~(nextFrame) <= ~(this.decoder.frameIds.length)) {
					this.nextFrame -= this.decoder.defaultIndex;
					if (this.nextFrame >= 0 && ~this.nextFrame > ~this.decoder.frameIds.length) {
						continue;
					}
					this.nextFrame = -1;
				}
			}
		}
	}

	final void release(int code) {
		if (code <= 84) {
			canRender((byte) -93);
		}
		if (this.stats != null) {
			this.stats.markActive();
		}
		this.releaseCalls++;
	}

	/**
	 * The model comes from the effect definition for spotAnimType, using the current frameIndex,
	 * nextFrame and frameTime. code only changes sourceHeight when it is not -127.
	 */
	private final AbstractModelRenderer getModelSource(byte code, int mask, RenderContext context) {
		if (code != -127) {
			sourceHeight = -62;
		}
		this.getModelSourceCalls++;
		return (EffectDefinitions.definitions.loadEntry((byte) 104, this.spotAnimType).createDefaultModel(context,
				GraphicsState.cache, mask, this.frameIndex, this.nextFrame, this.frameTime, (byte) 124));
	}

	/**
	 * Velocities are set so the projectile reaches (targetX, targetY, targetHeight) after
	 * travelTime + 1 - elapsed ticks. For example, travelTime 30 and elapsed 10 give a duration of
	 * 21.
	 */
	final void setTarget(int targetHeight, int elapsed, byte code, int targetX, int targetY) {
		this.setTargetCalls++;
		if (!this.started) {
			// A target at the projectile's own world position gives a zero sqrt, and posX/posY
			// become NaN.
			double dx = (-this.worldX + targetX);
			double dy = (targetY + -this.worldY);
			double sqrt = Math.sqrt(dx * dx + dy * dy);
			// The first placement is speed units from the world position along the direction to
			// the target.
			this.posX = (this.speed * dx / sqrt + this.worldX);
			this.posY = (this.worldY + this.speed * dy / sqrt);
			if (this.groundBound) {
				this.posZ = ((TerrainHeights.heightAt((false), (int) this.posY, this.plane, (int) this.posX))
						+ -this.heightOffset);
			} else {
				this.posZ = (this.worldHeight);
			}
		}
		double duration = (this.travelTime + 1 + -elapsed);
		if (code != 62) {
			this.screenX = -98;
		}
		this.velY = ((-posY + targetY) / duration);
		this.velX = ((targetX - posX) / duration);
		this.speed_ = Math.sqrt(velX * velX + velY * velY);
		// ~launchAngle != 0 means launchAngle != -1. 0.02454369 is about 2π/256, so launchAngle is
		// in 256ths of a turn.
		if (~this.launchAngle != 0) {
			if (!this.started) {
				// The initial vertical velocity is only set before start. Later retargets keep it
				// and recompute only the acceleration.
				this.velZ = (-speed_ * Math.tan(0.02454369 * launchAngle));
			}
			// Solves posZ + d*velZ + a*d²/2 = targetHeight for a. For example, posZ 0, velZ -2, d
			// 10 and height 0 give a = 0.4.
			this.accelZ = ((targetHeight - posZ - duration * velZ) * 2.0 / (duration * duration));
		} else {
			this.velZ = ((-posZ + targetHeight) / duration);
		}
	}

	private final void applyModel(RenderContext context, ModelTransform transform, boolean flag,
			AbstractModelRenderer model) {
		try {
			model.setTarget(transform);
			this.applyModelCalls++;
			CornerSet[] cornerSets = model.getFaceGroups();
			TileNode[] tileNodes = model.getVertexGroups();
			// A new particle system is obtained only when the model has face or vertex groups and
			// none is held, or the held one was recycled.
			if ((this.stats == null || this.stats.recycled) && (cornerSets != null || tileNodes != null)) {
				this.stats = ParticleSystem.obtain(ClientRefImpl.baseOffset, true);
			}
			if (this.stats != null) {
				this.stats.update(context, ClientRefImpl.baseOffset, cornerSets, tileNodes, false);
				this.stats.setPosition(this.plane, this.minTileX, this.maxTileX, this.minTileY, this.maxTileY);
			}
			if (flag) {
				setTarget(97, -99, (byte) 30, 92, 1);
			}
		} catch (RuntimeException e) {
			// Failures are rewrapped with a summary of the arguments, where non-null objects
			// appear as {...}.
			throw ErrorReporter.wrap(e, ("gf.B(" + (context != null ? "{...}" : "null") + ','
					+ (transform != null ? "{...}" : "null") + ',' + flag + ',' + (model != null ? "{...}" : "null")
					+ ')'));
		}
	}
}
