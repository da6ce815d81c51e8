final class AnimationUpdater implements RenderStateSource {
	static float scratchFloat;
	static ActionQueue queue = new ActionQueue();
	static int copyCalls;
	int index;
	static int resetCount = 0;
	static int renderCalls;
	static int updateLimit;
	static int resetValue = 0;
	static int updateCalls;

	/**
	 * Runs one update of the model's base sequence, primary and secondary effects, action sequence
	 * and each layered frame, in that order. A frame advances once its tick count exceeds that
	 * frame's duration, and the tick then restarts at 1. With a duration of 3, the frame holds for
	 * three updates (ticks 2, 3 and 4).
	 */
	static final void updateSequence(int dummy, AnimatedEntity model) {
		if (dummy >= -78)
			updateLimit = 120;
		baseSequence: if (-1 != model.baseSequenceId) {
			ModelOpcodeDecoder def = Definitions.decoders.getDecoder(model.baseSequenceId, -105);
			if (def != null && def.frameIds != null) {
				model.baseFrameTick++;
				// The frame index is checked against the length before frameDurations is read, so
				// a frame already past the end is never looked up.
				if (model.baseFrame < def.frameIds.length && def.frameDurations[model.baseFrame] < model.baseFrameTick) {
					model.baseFrame++;
					model.baseNextFrame++;
					model.baseFrameTick = 1;
					if (!model.effectsSuppressed)
						EffectEntity.spawnEffect(model.baseFrame, def, model, -4855);
				}
				// The base sequence always wraps to frame 0, not to defaultIndex. When
				// cyclesBaseSequence is set, it moves on to the next sequence instead, and -1 ends
				// cycling.
				if (model.baseFrame >= def.frameIds.length) {
					model.baseFrameTick = 0;
					model.baseFrame = 0;
					if (model.cyclesBaseSequence) {
						model.baseSequenceId = model.getSequenceSource(-95).nextSequenceId((byte) -81);
						if (model.baseSequenceId == -1) {
							model.cyclesBaseSequence = false;
							break baseSequence;
						} else {
							// The decoder is fetched again so that the effect spawn and the
							// next-frame step below use the new sequence's frames.
							def = Definitions.decoders.getDecoder(model.baseSequenceId, -77);
						}
					}
					if (!model.effectsSuppressed)
						EffectEntity.spawnEffect(model.baseFrame, def, model, -4855);
				}
				model.baseNextFrame = model.baseFrame + 1;
				if (def.frameIds == null) {
					model.baseSequenceId = -1;
					model.cyclesBaseSequence = false;
				} else if (model.baseNextFrame >= def.frameIds.length)
					model.baseNextFrame = 0;
			} else {
				model.cyclesBaseSequence = false;
				model.baseSequenceId = -1;
			}
		}
		updateCalls++;
		// The effect waits until the timer reaches primaryEffectStart.
		primaryEffect: if (model.primaryEffectId != -1 && model.primaryEffectStart <= GameTimer.baseOffset) {
			ModelBuilder def = BuilderStore.builders.getBuilder((byte) 107, model.primaryEffectId);
			int animId = def.animationId;
			if (animId == -1) {
				model.primaryEffectId = -1;
			} else {
				ModelOpcodeDecoder anim = Definitions.decoders.getDecoder(animId, -74);
				// Only looping effects react to movement. While the path is not empty and the
				// timer is past moveEndCycle, type 3 cancels the effect and type 1 pushes its
				// start one cycle later, pausing it.
				if (def.looping) {
					if (anim.lowTypeFlag == 3) {
						if (model.pathLength > 0 && GameTimer.baseOffset >= model.moveStartCycle && GameTimer.baseOffset > model.moveEndCycle) {
							model.primaryEffectId = -1;
							break primaryEffect;
						}
					} else if (anim.lowTypeFlag == 1 && model.pathLength > 0 && model.moveStartCycle <= GameTimer.baseOffset && model.moveEndCycle < GameTimer.baseOffset) {
						model.primaryEffectStart = GameTimer.baseOffset + 1;
						break primaryEffect;
					}
				}
				if (anim == null || anim.frameIds == null) {
					model.primaryEffectId = -1;
				} else {
					// A negative frame means the effect has not started. Its first update shows
					// frame 0 and spawns that frame's effect.
					if (model.primaryEffectFrame < 0) {
						model.primaryEffectFrame = 0;
						if (!model.effectsSuppressed)
							EffectEntity.spawnEffect(0, anim, model, -4855);
					}
					model.primaryEffectTick++;
					if (model.primaryEffectFrame < anim.frameIds.length && model.primaryEffectTick > anim.frameDurations[model.primaryEffectFrame]) {
						model.primaryEffectFrame++;
						model.primaryEffectTick = 1;
						if (!model.effectsSuppressed)
							EffectEntity.spawnEffect(model.primaryEffectFrame, anim, model, -4855);
					}
					if (model.primaryEffectFrame >= anim.frameIds.length) {
						if (!def.looping)
							model.primaryEffectId = -1;
						else {
							// On a wrap, the frame steps back by defaultIndex and one loop is
							// counted, and the effect ends once the loop count reaches
							// heightScale. With 10 frames and a defaultIndex of 4, frame 10
							// becomes 6, so frames 6 to 9 repeat.
							model.primaryEffectFrame -= anim.defaultIndex;
							model.primaryEffectLoops++;
							if (model.primaryEffectLoops >= anim.heightScale) {
								model.primaryEffectId = -1;
							} else if (model.primaryEffectFrame < 0 || model.primaryEffectFrame >= anim.frameIds.length) {
								model.primaryEffectId = -1;
							} else if (!model.effectsSuppressed)
								EffectEntity.spawnEffect(model.primaryEffectFrame, anim, model, -4855);
						}
					}
					// The next frame is predicted with the same wrap rule, and -1 means there is
					// none. At frame 9 of 10, the next frame is 6 if another loop remains,
					// otherwise -1.
					model.primaryEffectNextFrame = model.primaryEffectFrame + 1;
					if (model.primaryEffectNextFrame >= anim.frameIds.length) {
						if (def.looping) {
							model.primaryEffectNextFrame -= anim.defaultIndex;
							if (anim.heightScale <= model.primaryEffectLoops + 1)
								model.primaryEffectNextFrame = -1;
							else if (model.primaryEffectNextFrame < 0 || model.primaryEffectNextFrame >= anim.frameIds.length)
								model.primaryEffectNextFrame = -1;
						} else
							model.primaryEffectNextFrame = -1;
					}
				}
			}
		}
		// Follows the same rules as the primary effect, using the secondary fields.
		secondaryEffect: if (model.secondaryEffectId != -1 && model.secondaryEffectStart <= GameTimer.baseOffset) {
			ModelBuilder modelBuilder = BuilderStore.builders.getBuilder((byte) 110, model.secondaryEffectId);
			int animationId = modelBuilder.animationId;
			if (animationId == -1)
				model.secondaryEffectId = -1;
			else {
				ModelOpcodeDecoder anim = Definitions.decoders.getDecoder(animationId, -100);
				if (modelBuilder.looping) {
					if (anim.lowTypeFlag == 3) {
						if (model.pathLength > 0 && model.moveStartCycle <= GameTimer.baseOffset && model.moveEndCycle < GameTimer.baseOffset) {
							model.secondaryEffectId = -1;
							break secondaryEffect;
						}
					} else if (anim.lowTypeFlag == 1 && model.pathLength > 0 && GameTimer.baseOffset >= model.moveStartCycle && GameTimer.baseOffset > model.moveEndCycle) {
						model.secondaryEffectStart = GameTimer.baseOffset + 1;
						break secondaryEffect;
					}
				}
				if (anim == null || anim.frameIds == null) {
					model.secondaryEffectId = -1;
					break secondaryEffect;
				}
				if (model.secondaryEffectFrame < 0) {
					model.secondaryEffectFrame = 0;
					if (!model.effectsSuppressed)
						EffectEntity.spawnEffect(0, anim, model, -4855);
				}
				model.secondaryEffectTick++;
				if (model.secondaryEffectFrame < anim.frameIds.length && anim.frameDurations[model.secondaryEffectFrame] < model.secondaryEffectTick) {
					model.secondaryEffectTick = 1;
					model.secondaryEffectFrame++;
					if (!model.effectsSuppressed)
						EffectEntity.spawnEffect(model.secondaryEffectFrame, anim, model, -4855);
				}
				if (model.secondaryEffectFrame >= anim.frameIds.length) {
					if (!modelBuilder.looping)
						model.secondaryEffectId = -1;
					else {
						model.secondaryEffectFrame -= anim.defaultIndex;
						model.secondaryEffectLoops++;
						if (anim.heightScale <= model.secondaryEffectLoops)
							model.secondaryEffectId = -1;
						else if (model.secondaryEffectFrame < 0 || model.secondaryEffectFrame >= anim.frameIds.length) {
							model.secondaryEffectId = -1;
						} else if (!model.effectsSuppressed)
							EffectEntity.spawnEffect(model.secondaryEffectFrame, anim, model, -4855);
					}
				}
				model.secondaryEffectNextFrame = 1 + model.secondaryEffectFrame;
				if (model.secondaryEffectNextFrame >= anim.frameIds.length) {
					if (!modelBuilder.looping)
						model.secondaryEffectNextFrame = -1;
					else {
						model.secondaryEffectNextFrame -= anim.defaultIndex;
						if (model.secondaryEffectLoops + 1 >= anim.heightScale)
							model.secondaryEffectNextFrame = -1;
						else if (model.secondaryEffectNextFrame < 0 || model.secondaryEffectNextFrame >= anim.frameIds.length)
							model.secondaryEffectNextFrame = -1;
					}
				}
			}
		}
		// Type 3 drops the action while the path is not empty and the timer is past moveEndCycle.
		// Type 1 instead sets the delay to 2, which holds the frames until one update after the
		// condition stops holding.
		if (model.actionSequenceId != -1 && model.actionSequenceDelay <= 1) {
			ModelOpcodeDecoder def = Definitions.decoders.getDecoder(model.actionSequenceId, -121);
			if (def.lowTypeFlag == 3) {
				if (model.pathLength > 0 && model.moveStartCycle <= GameTimer.baseOffset && GameTimer.baseOffset > model.moveEndCycle) {
					model.actionSequenceId = -1;
					model.actionSequenceData = null;
				}
			} else if (def.lowTypeFlag == 1 && model.pathLength > 0 && GameTimer.baseOffset >= model.moveStartCycle && GameTimer.baseOffset > model.moveEndCycle)
				model.actionSequenceDelay = 2;
		}
		// The action advances only at a delay of zero. It always wraps by defaultIndex and ends at
		// heightScale loops, with no looping flag.
		if (model.actionSequenceId != -1 && model.actionSequenceDelay == 0) {
			ModelOpcodeDecoder anim = Definitions.decoders.getDecoder(model.actionSequenceId, -103);
			if (anim != null && anim.frameIds != null) {
				model.actionFrameTick++;
				if (model.actionFrame < anim.frameIds.length && anim.frameDurations[model.actionFrame] < model.actionFrameTick) {
					model.actionFrame++;
					model.actionFrameTick = 1;
					if (!model.effectsSuppressed)
						EffectEntity.spawnEffect(model.actionFrame, anim, model, -4855);
				}
				if (anim.frameIds.length <= model.actionFrame) {
					model.actionLoops++;
					model.actionFrame -= anim.defaultIndex;
					if (model.actionLoops >= anim.heightScale) {
						model.actionSequenceData = null;
						model.actionSequenceId = -1;
					} else if (model.actionFrame < 0 || model.actionFrame >= anim.frameIds.length) {
						model.actionSequenceId = -1;
						model.actionSequenceData = null;
					} else if (!model.effectsSuppressed)
						EffectEntity.spawnEffect(model.actionFrame, anim, model, -4855);
				}
				model.actionNextFrame = model.actionFrame + 1;
				if (model.actionNextFrame >= anim.frameIds.length) {
					model.actionNextFrame -= anim.defaultIndex;
					if (anim.heightScale <= model.actionLoops + 1)
						model.actionNextFrame = -1;
					else if (model.actionNextFrame < 0 || model.actionNextFrame >= anim.frameIds.length)
						model.actionNextFrame = -1;
				}
			} else {
				model.actionSequenceId = -1;
				model.actionSequenceData = null;
			}
		}
		// The countdown runs after the checks above, so a delay of n holds the action for n
		// updates.
		if (model.actionSequenceDelay > 0)
			model.actionSequenceDelay--;
		// Each layered slot has its own delay and loop count. A slot is set to null when its
		// sequence ends or has no frames, and null slots are skipped.
		for (int mask = 0; model.layeredFrames.length > mask; mask++) {
			AnimFrame frame = model.layeredFrames[mask];
			if (frame != null) {
				if (frame.delay > 0)
					frame.delay--;
				else {
					ModelOpcodeDecoder def = Definitions.decoders.getDecoder(frame.sequenceId, -69);
					if (def == null || def.frameIds == null)
						model.layeredFrames[mask] = null;
					else {
						frame.tick++;
						if (frame.frame < def.frameIds.length && frame.tick > def.frameDurations[frame.frame]) {
							frame.frame++;
							frame.tick = 1;
							if (!model.effectsSuppressed)
								EffectEntity.spawnEffect(frame.frame, def, model, -4855);
						}
						if (frame.frame >= def.frameIds.length) {
							frame.loops++;
							frame.frame -= def.defaultIndex;
							if (frame.loops >= def.heightScale)
								model.layeredFrames[mask] = null;
							else if (frame.frame < 0 || frame.frame >= def.frameIds.length)
								model.layeredFrames[mask] = null;
							else if (!model.effectsSuppressed)
								EffectEntity.spawnEffect(frame.frame, def, model, -4855);
						}
						frame.nextFrame = 1 + frame.frame;
						if (def.frameIds.length <= frame.nextFrame) {
							frame.nextFrame -= def.defaultIndex;
							if (def.heightScale <= 1 + frame.loops)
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
	 * Copies the first amount bytes of dst into a new array. An arg of 12 or less also calls
	 * reset(false), which sets the shared queue to null.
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
	 * Sets the shared queue to null. resetValue changes only when arg is false.
	 */
	public static void reset(boolean arg) {
		queue = null;
		if (!arg)
			resetValue = -59;
	}
}
