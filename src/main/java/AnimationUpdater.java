/**
 * Advances one actor's animation tracks by one client tick in updateSequence: the movement
 * sequence, two spot-animation slots, the main animation and each layered frame. Each track keeps
 * a frame index, a tick count within that frame, and a next-frame index, where -1 means there is
 * no following frame. A track moves to the next frame once its tick count exceeds that frame's
 * duration, and calls LocationEntity.spawnEffect on every frame change unless effectsSuppressed is
 * set. The spot, main and layered tracks can loop back by defaultIndex until their loop count
 * reaches heightScale, while the movement track restarts at frame 0. The static queues and
 * counters are shared state that other classes read; getRenderState, copyBytes and reset are small
 * helpers that also touch these statics.
 */
final class AnimationUpdater implements RenderStateSource {
	static float scratchFloat;
	static ActionQueue queue = new ActionQueue();
	/** The ambient sounds of the npcs (AnimationState), refreshed by DualByteNoiseGenerator.processPendingEntities. */
	static ActionQueue nodes = new ActionQueue();
	/** The movement sounds of the npcs (SoundEmitter with npc set), refreshed by RenderHandle.updateEntities; nothing in the first commit adds to it. */
	static ActionQueue npcEmitters = new ActionQueue();
	static int copyCalls;
	/**
	 * Set only by the constructor.
	 */
	int index;
	static int resetCount = 0;
	static int renderCalls;
	static int updateLimit;
	/** Colour (RGB) of the menu row texts (Buffer.drawOverlay); the row under the pointer takes UpdateLimits.updateLimit. */
	static int updateCount = 0xffffff;
	static int resetValue = 0;
	static int updateCalls;

	/**
	 * Must be called once per tick for each actor, because every counter here assumes one call per
	 * tick. The checks of lowTypeFlag against pathLength, moveStartCycle and moveEndCycle compare
	 * with ClientRefImpl.baseOffset, so they depend on that value having already been advanced for
	 * this tick. A dummy of -78 or more also sets updateLimit as a side effect.
	 */
	static final void updateSequence(int dummy, Actor model) {
		if (dummy >= -78)
			updateLimit = 120;
		baseSequence: if (-1 != model.movementAnimation) {
			ModelOpcodeDecoder def = GraphicsState.cache.getMapDefinition(model.movementAnimation, -105);
			if (def != null && def.frameIds != null) {
				model.movementCycle++;
				// The tick count starts at 1 after each advance, so a frame whose duration is 3
				// stays for ticks with counts 1, 2 and 3 and advances when the count reaches 4.
				if (model.movementFrame < def.frameIds.length && def.frameDurations[model.movementFrame] < model.movementCycle) {
					model.movementFrame++;
					model.movementNextFrame++;
					model.movementCycle = 1;
					if (!model.effectsSuppressed)
						LocationEntity.spawnEffect(model.movementFrame, def, model, -4855);
				}
				// Past the last frame, the movement sequence always restarts at frame 0. When
				// movementCycles is set, it first swaps to an idle animation chosen by the offset
				// table; if the table returns -1, the track stops with movementAnimation left at
				// -1.
				if (model.movementFrame >= def.frameIds.length) {
					model.movementCycle = 0;
					model.movementFrame = 0;
					if (model.movementCycles) {
						model.movementAnimation = model.getOffsetTable(-95).pickIdleAnimation((byte) -81);
						if (model.movementAnimation == -1) {
							model.movementCycles = false;
							break baseSequence;
						} else {
							def = GraphicsState.cache.getMapDefinition(model.movementAnimation, -77);
						}
					}
					if (!model.effectsSuppressed)
						LocationEntity.spawnEffect(model.movementFrame, def, model, -4855);
				}
				// The next frame wraps to 0 instead of -1, because the movement sequence repeats
				// without a loop limit.
				model.movementNextFrame = model.movementFrame + 1;
				if (def.frameIds == null) {
					model.movementAnimation = -1;
					model.movementCycles = false;
				} else if (model.movementNextFrame >= def.frameIds.length)
					model.movementNextFrame = 0;
			} else {
				model.movementCycles = false;
				model.movementAnimation = -1;
			}
		}
		// Counted even when the movement block exits early through its break.
		updateCalls++;
		// The primary spot animation waits until spotAnimStart is at or before baseOffset; moving
		// spotAnimStart forward is how the code delays it.
		primaryEffect: if (model.spotAnimId != -1 && model.spotAnimStart <= ClientRefImpl.baseOffset) {
			ModelBuilder def = EffectDefinitions.definitions.loadEntry((byte) 107, model.spotAnimId);
			int animId = def.animationId;
			if (animId == -1) {
				model.spotAnimId = -1;
			} else {
				ModelOpcodeDecoder anim = GraphicsState.cache.getMapDefinition(animId, -74);
				// Only for looping effects: while the actor is walking a path that has passed
				// moveEndCycle, lowTypeFlag 3 cancels the effect, and lowTypeFlag 1 pauses it by
				// pushing its start to the next tick.
				if (def.flagEnabled) {
					if (anim.lowTypeFlag == 3) {
						if (model.pathLength > 0 && ClientRefImpl.baseOffset >= model.moveStartCycle && ClientRefImpl.baseOffset > model.moveEndCycle) {
							model.spotAnimId = -1;
							break primaryEffect;
						}
					} else if (anim.lowTypeFlag == 1 && model.pathLength > 0 && model.moveStartCycle <= ClientRefImpl.baseOffset && model.moveEndCycle < ClientRefImpl.baseOffset) {
						model.spotAnimStart = ClientRefImpl.baseOffset + 1;
						break primaryEffect;
					}
				}
				if (anim == null || anim.frameIds == null) {
					model.spotAnimId = -1;
				} else {
					// A negative frame marks an effect that has not started yet, so frame 0 gets
					// its spawnEffect call exactly once.
					if (model.spotAnimFrame < 0) {
						model.spotAnimFrame = 0;
						if (!model.effectsSuppressed)
							LocationEntity.spawnEffect(0, anim, model, -4855);
					}
					model.spotAnimCycle++;
					if (model.spotAnimFrame < anim.frameIds.length && model.spotAnimCycle > anim.frameDurations[model.spotAnimFrame]) {
						model.spotAnimFrame++;
						model.spotAnimCycle = 1;
						if (!model.effectsSuppressed)
							LocationEntity.spawnEffect(model.spotAnimFrame, anim, model, -4855);
					}
					// A non-looping effect ends here. A looping one steps back by defaultIndex and
					// counts a loop; for example, with 5 frames and defaultIndex 2, frame 5
					// becomes 3, so frames 3 and 4 replay until spotAnimLoops reaches heightScale.
					if (model.spotAnimFrame >= anim.frameIds.length) {
						if (!def.flagEnabled)
							model.spotAnimId = -1;
						else {
							model.spotAnimFrame -= anim.defaultIndex;
							model.spotAnimLoops++;
							if (model.spotAnimLoops >= anim.heightScale) {
								model.spotAnimId = -1;
							} else if (model.spotAnimFrame < 0 || model.spotAnimFrame >= anim.frameIds.length) {
								model.spotAnimId = -1;
							} else if (!model.effectsSuppressed)
								LocationEntity.spawnEffect(model.spotAnimFrame, anim, model, -4855);
						}
					}
					// The next frame follows the same wrap rule, but it becomes -1 on the last
					// permitted loop or when the wrap lands outside the frame range.
					model.spotAnimNextFrame = model.spotAnimFrame + 1;
					if (model.spotAnimNextFrame >= anim.frameIds.length) {
						if (def.flagEnabled) {
							model.spotAnimNextFrame -= anim.defaultIndex;
							if (anim.heightScale <= model.spotAnimLoops + 1)
								model.spotAnimNextFrame = -1;
							else if (model.spotAnimNextFrame < 0 || model.spotAnimNextFrame >= anim.frameIds.length)
								model.spotAnimNextFrame = -1;
						} else
							model.spotAnimNextFrame = -1;
					}
				}
			}
		}
		// Mirrors the primary spot animation step for step, using the spotAnim2 fields.
		secondaryEffect: if (model.spotAnim2Id != -1 && model.spotAnim2Start <= ClientRefImpl.baseOffset) {
			ModelBuilder modelBuilder = EffectDefinitions.definitions.loadEntry((byte) 110, model.spotAnim2Id);
			int animationId = modelBuilder.animationId;
			if (animationId == -1)
				model.spotAnim2Id = -1;
			else {
				ModelOpcodeDecoder anim = GraphicsState.cache.getMapDefinition(animationId, -100);
				if (modelBuilder.flagEnabled) {
					if (anim.lowTypeFlag == 3) {
						if (model.pathLength > 0 && model.moveStartCycle <= ClientRefImpl.baseOffset && model.moveEndCycle < ClientRefImpl.baseOffset) {
							model.spotAnim2Id = -1;
							break secondaryEffect;
						}
					} else if (anim.lowTypeFlag == 1 && model.pathLength > 0 && ClientRefImpl.baseOffset >= model.moveStartCycle && ClientRefImpl.baseOffset > model.moveEndCycle) {
						model.spotAnim2Start = ClientRefImpl.baseOffset + 1;
						break secondaryEffect;
					}
				}
				if (anim == null || anim.frameIds == null) {
					model.spotAnim2Id = -1;
					break secondaryEffect;
				}
				if (model.spotAnim2Frame < 0) {
					model.spotAnim2Frame = 0;
					if (!model.effectsSuppressed)
						LocationEntity.spawnEffect(0, anim, model, -4855);
				}
				model.spotAnim2Cycle++;
				if (model.spotAnim2Frame < anim.frameIds.length && anim.frameDurations[model.spotAnim2Frame] < model.spotAnim2Cycle) {
					model.spotAnim2Cycle = 1;
					model.spotAnim2Frame++;
					if (!model.effectsSuppressed)
						LocationEntity.spawnEffect(model.spotAnim2Frame, anim, model, -4855);
				}
				if (model.spotAnim2Frame >= anim.frameIds.length) {
					if (!modelBuilder.flagEnabled)
						model.spotAnim2Id = -1;
					else {
						model.spotAnim2Frame -= anim.defaultIndex;
						model.spotAnim2Loops++;
						if (anim.heightScale <= model.spotAnim2Loops)
							model.spotAnim2Id = -1;
						else if (model.spotAnim2Frame < 0 || model.spotAnim2Frame >= anim.frameIds.length) {
							model.spotAnim2Id = -1;
						} else if (!model.effectsSuppressed)
							LocationEntity.spawnEffect(model.spotAnim2Frame, anim, model, -4855);
					}
				}
				model.spotAnim2NextFrame = 1 + model.spotAnim2Frame;
				if (model.spotAnim2NextFrame >= anim.frameIds.length) {
					if (!modelBuilder.flagEnabled)
						model.spotAnim2NextFrame = -1;
					else {
						model.spotAnim2NextFrame -= anim.defaultIndex;
						if (model.spotAnim2Loops + 1 >= anim.heightScale)
							model.spotAnim2NextFrame = -1;
						else if (model.spotAnim2NextFrame < 0 || model.spotAnim2NextFrame >= anim.frameIds.length)
							model.spotAnim2NextFrame = -1;
					}
				}
			}
		}
		// Checked while animationDelay is 1 or less. lowTypeFlag 3 cancels the animation and its
		// animationQueue once walking has passed moveEndCycle. lowTypeFlag 1 sets the delay to 2,
		// and after the decrement below that blocks the advance and repeats this check on the next
		// tick.
		if (model.animationId != -1 && model.animationDelay <= 1) {
			ModelOpcodeDecoder def = GraphicsState.cache.getMapDefinition(model.animationId, -121);
			if (def.lowTypeFlag == 3) {
				if (model.pathLength > 0 && model.moveStartCycle <= ClientRefImpl.baseOffset && ClientRefImpl.baseOffset > model.moveEndCycle) {
					model.animationId = -1;
					model.animationQueue = null;
				}
			} else if (def.lowTypeFlag == 1 && model.pathLength > 0 && ClientRefImpl.baseOffset >= model.moveStartCycle && ClientRefImpl.baseOffset > model.moveEndCycle)
				model.animationDelay = 2;
		}
		// The main animation advances only on ticks where animationDelay is exactly 0.
		if (model.animationId != -1 && model.animationDelay == 0) {
			ModelOpcodeDecoder anim = GraphicsState.cache.getMapDefinition(model.animationId, -103);
			if (anim != null && anim.frameIds != null) {
				model.animationCycle++;
				if (model.animationFrame < anim.frameIds.length && anim.frameDurations[model.animationFrame] < model.animationCycle) {
					model.animationFrame++;
					model.animationCycle = 1;
					if (!model.effectsSuppressed)
						LocationEntity.spawnEffect(model.animationFrame, anim, model, -4855);
				}
				// Unlike the spot effects, the main animation always takes the loop path at its
				// end, so heightScale alone decides when it stops.
				if (anim.frameIds.length <= model.animationFrame) {
					model.animationLoops++;
					model.animationFrame -= anim.defaultIndex;
					if (model.animationLoops >= anim.heightScale) {
						model.animationQueue = null;
						model.animationId = -1;
					} else if (model.animationFrame < 0 || model.animationFrame >= anim.frameIds.length) {
						model.animationId = -1;
						model.animationQueue = null;
					} else if (!model.effectsSuppressed)
						LocationEntity.spawnEffect(model.animationFrame, anim, model, -4855);
				}
				model.animationNextFrame = model.animationFrame + 1;
				if (model.animationNextFrame >= anim.frameIds.length) {
					model.animationNextFrame -= anim.defaultIndex;
					if (anim.heightScale <= model.animationLoops + 1)
						model.animationNextFrame = -1;
					else if (model.animationNextFrame < 0 || model.animationNextFrame >= anim.frameIds.length)
						model.animationNextFrame = -1;
				}
			} else {
				model.animationId = -1;
				model.animationQueue = null;
			}
		}
		// Done after the advance check, so a delay of 1 still skips this tick and the animation
		// runs on the next tick.
		if (model.animationDelay > 0)
			model.animationDelay--;
		// Each layered frame counts down its own delay before it animates, and its slot is set to
		// null when it finishes or wraps out of range, so other slots are not affected.
		for (int mask = 0; model.layeredFrames.length > mask; mask++) {
			AnimFrame frame = model.layeredFrames[mask];
			if (frame != null) {
				if (frame.delay > 0)
					frame.delay--;
				else {
					ModelOpcodeDecoder def = GraphicsState.cache.getMapDefinition(frame.id, -69);
					if (def == null || def.frameIds == null)
						model.layeredFrames[mask] = null;
					else {
						frame.frameCycle++;
						if (frame.frame < def.frameIds.length && frame.frameCycle > def.frameDurations[frame.frame]) {
							frame.frame++;
							frame.frameCycle = 1;
							if (!model.effectsSuppressed)
								LocationEntity.spawnEffect(frame.frame, def, model, -4855);
						}
						if (frame.frame >= def.frameIds.length) {
							frame.loopCount++;
							frame.frame -= def.defaultIndex;
							if (frame.loopCount >= def.heightScale)
								model.layeredFrames[mask] = null;
							else if (frame.frame < 0 || frame.frame >= def.frameIds.length)
								model.layeredFrames[mask] = null;
							else if (!model.effectsSuppressed)
								LocationEntity.spawnEffect(frame.frame, def, model, -4855);
						}
						frame.nextFrame = 1 + frame.frame;
						if (def.frameIds.length <= frame.nextFrame) {
							frame.nextFrame -= def.defaultIndex;
							if (def.heightScale <= 1 + frame.loopCount)
								frame.nextFrame = -1;
							else if (frame.nextFrame < 0 || def.frameIds.length <= frame.nextFrame)
								frame.nextFrame = -1;
						}
					}
				}
			}
		}
	}

	@Override
	public final ActiveMode getRenderState(boolean disabled) {
		if (disabled)
			return null;
		renderCalls++;
		return RenderModes.activeMode;
	}

	/**
	 * Returns a new array holding the first amount bytes of dst, and when arg is 12 or less also
	 * calls reset(false).
	 */
	static final byte[] copyBytes(int arg, int amount, byte[] dst) {
		copyCalls++;
		byte[] newDst = new byte[amount];
		ArrayUtil.copy(dst, 0, newDst, 0, amount);
		if (arg <= 12)
			reset(false);
		return newDst;
	}

	AnimationUpdater(int idx) {
		index = idx;
	}

	/**
	 * Drops the shared queue; with arg false it also sets resetValue.
	 */
	public static void reset(boolean arg) {
		queue = null;
		if (!arg)
			resetValue = -59;
	}
}
