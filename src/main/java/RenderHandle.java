/*
 * Refreshes the positional sound emitters and holds a renderer handle that is given back when
 * collected. updateEntities walks the static, NPC and player emitter lists in that order, passing
 * each entry to DefaultLayers.updateEmitter. For NPC and player entries it first classifies the
 * movement animation, fades out and drops the old stream when that class changes, and sets the
 * emitter's bounds. waitAndCloseFrame polls the platform until a frame reports ready, then hides
 * and disposes it.
 */
import java.awt.Frame;

final class RenderHandle {
	static int windowCalls;
	static int updateCalls;
	private RenderContext renderer;
	long token;
	static boolean entitiesUpdated = false;
	static final void updateEntities(int plane, int offsetX, int offsetY, byte salt, int mode) {
		for (SoundEmitter entry = (SoundEmitter) ModelBuilder2.emitters.first(116); entry != null; entry = (SoundEmitter) ModelBuilder2.emitters.next(-123))
			DefaultLayers.updateEmitter(mode, plane, (byte) -123, offsetX, offsetY, entry);
		updateCalls++;
		for (SoundEmitter entry = (SoundEmitter) AnimationUpdater.npcEmitters.first(101); entry != null; entry = (SoundEmitter) AnimationUpdater.npcEmitters.next(-54)) {
			int state = 1;
			OffsetTable offsets = entry.npc.getOffsetTable(salt - 17);
			// ~x == 0 holds only when x is -1, so state 0 means no movement animation or one
			// replaced by another animation; 2 is a walk variant, 3 a run variant, and 1 is
			// anything else.
			if (~entry.npc.movementAnimation == 0 || entry.npc.animationReplacesMovement)
				state = 0;
			else if (~offsets.walkAnimation == ~entry.npc.movementAnimation || offsets.walkBackAnimation == entry.npc.movementAnimation || entry.npc.movementAnimation == offsets.walkLeftAnimation || offsets.walkRightAnimation == entry.npc.movementAnimation)
				state = 2;
			else if (~entry.npc.movementAnimation == ~offsets.runAnimation || offsets.runBackAnimation == entry.npc.movementAnimation || entry.npc.movementAnimation == offsets.runLeftAnimation || entry.npc.movementAnimation == offsets.runRightAnimation)
				state = 3;
			if (state != entry.movementState) {
				int sequenceId = ViewportController.getSequenceId(entry.npc, -1);
				LocDefinition locDef = entry.npc.definition;
				// The resolved child may be null, which falls into the branch that clears the
				// sound.
				if (locDef.childIds != null)
					locDef = locDef.resolveChild((byte) -76, VariableStore.variables);
				if (locDef != null && sequenceId != -1) {
					// When the sequence and loop mode already match, the stream is kept and only
					// the state and level are taken over.
					if (entry.sequenceId == sequenceId && entry.looping == locDef.loopSound) {
						entry.movementState = state;
						entry.level = locDef.alphaLevel;
					} else {
						int changed = 0;
						if (entry.stream != null) {
							// Each call lowers the level by 512, and the stream is removed only
							// once the level reaches zero or less. movementState stays old until
							// then, so the next call repeats the fade: a level of 1200 becomes
							// 688, then 176, then -336, and is removed on the third call.
							entry.level -= 512;
							if (~entry.level >= -1) {
								CacheLoader.mixer.remove(entry.stream);
								changed = 1;
								entry.stream = null;
							}
						} else
							changed = 1;
						if (changed != 0) {
							entry.sound = null;
							entry.looping = locDef.loopSound;
							entry.movementState = state;
							entry.level = locDef.alphaLevel;
							entry.soundData = null;
							entry.sequenceId = sequenceId;
						}
					}
				} else {
					// No definition or no sequence means the emitter carries no movement sound,
					// marked by sequence -1.
					entry.sequenceId = -1;
					entry.looping = false;
					entry.movementState = state;
				}
			}
			entry.minX = entry.npc.worldX;
			// A shift distance keeps only its low five bits, so this shifts by 8: maxX is worldX
			// plus baseHeight × 256. The same holds for maxY, where - - adds.
			entry.maxX = entry.npc.worldX + (entry.npc.getBaseHeight((byte) -27) << -1339655576);
			entry.minY = entry.npc.worldY;
			entry.maxY = entry.npc.worldY - -(entry.npc.getBaseHeight((byte) -27) << 115982728);
			DefaultLayers.updateEmitter(mode, plane, (byte) -123, offsetX, offsetY, entry);
		}
		for (SoundEmitter entry = (SoundEmitter) EmitterRegistry.playerEmitters.getFirst(false); entry != null; entry = (SoundEmitter) EmitterRegistry.playerEmitters.advance(12938)) {
			int state = 1;
			OffsetTable offsets = entry.player.getOffsetTable(-75);
			if (entry.player.movementAnimation == -1 || entry.player.animationReplacesMovement)
				state = 0;
			else if (~entry.player.movementAnimation != ~offsets.walkAnimation && ~entry.player.movementAnimation != ~offsets.walkBackAnimation && ~entry.player.movementAnimation != ~offsets.walkLeftAnimation && entry.player.movementAnimation != offsets.walkRightAnimation) {
				if (~entry.player.movementAnimation == ~offsets.runAnimation || offsets.runBackAnimation == entry.player.movementAnimation || ~entry.player.movementAnimation == ~offsets.runLeftAnimation || ~entry.player.movementAnimation == ~offsets.runRightAnimation)
					state = 3;
			} else
				state = 2;
			// Comparing complements is the same as comparing the values.
			if (~state != ~entry.movementState) {
				int key = BitUtils.getSoundId(entry.player, salt + 62);
				// appearanceFlag != !looping holds exactly when the two flags are equal.
				if (~key == ~entry.sequenceId && entry.player.appearanceFlag != !entry.looping) {
					entry.movementState = state;
					entry.level = entry.player.alpha;
				} else {
					int changed = 0;
					if (entry.stream == null)
						changed = 1;
					else {
						entry.level -= 512;
						// Same fade as for NPCs: level drops 512 per call until it is at most 0,
						// and only then is the stream removed.
						if (entry.level <= 0) {
							CacheLoader.mixer.remove(entry.stream);
							changed = 1;
							entry.stream = null;
						}
					}
					if (changed != 0) {
						entry.level = entry.player.alpha;
						entry.sound = null;
						entry.soundData = null;
						entry.movementState = state;
						entry.sequenceId = key;
						entry.looping = entry.player.appearanceFlag;
					}
				}
			}
			entry.minX = entry.player.worldX;
			entry.maxX = entry.player.worldX - -(entry.player.getBaseHeight((byte) -27) << 1319787112);
			entry.minY = entry.player.worldY;
			entry.maxY = entry.player.worldY - -(entry.player.getBaseHeight((byte) -27) << -1030781944);
			DefaultLayers.updateEmitter(mode, plane, (byte) -125, offsetX, offsetY, entry);
		}
		// Any salt other than -63 marks the entities as updated.
		if (salt != -63) entitiesUpdated = true;
	}
	static ServerChannel liveChannel = new ServerChannel("LIVE", "", "", 0);
	/** Set by the interface component loaders (LocType.getSprite, getFont, ...) when their file was not there. */
	static boolean modelMissing;
	public static void resetLiveMode(boolean resetAll) {
		// A partial reset first runs one emitter update with fixed arguments; the live channel is
		// cleared in both cases.
		if(!resetAll) updateEntities(102, 87, 20, (byte) -114, 84);
		liveChannel = null;
	}
	static final void clearQueue(int code) {
		// The queue is cleared and counted only for this exact code.
		if(code == -25089) {
			PendingSounds.queue.clear(false);
			clearQueueCalls++;
		}
	}
	static int clearQueueCalls;
	static final void waitAndCloseFrame(int mode, PlatformInfo platformInfo, Frame frame) {
		try {
			windowCalls++;
			if (mode < -117) {
				for (;;) {
					CacheNode cacheNode = platformInfo.requestFrameStatus(frame, (byte) 52);
					// The status is filled in asynchronously; wait until it leaves 0.
					while (~cacheNode.refCount == -1)
						ThreadUtil.sleep(10L, -98);
					// A status of 1 ends the wait. Any other non-zero status waits 100 ms and asks
					// for a fresh status.
					if (cacheNode.refCount != 1)
						ThreadUtil.sleep(100L, -84);
					else
						break;
				}
				frame.setVisible(false);
				frame.dispose();
			}
		} catch (RuntimeException runtimeexception) {
			// The rethrown error records the mode and whether each object argument was null.
			throw ErrorReporter.wrap(runtimeexception, ("wd.A(" + mode + ','
					+ (platformInfo != null ? "{...}" : "null") + ','
					+ (frame != null ? "{...}" : "null") + ')'));
		}
	}

	RenderHandle(RenderContext renderer, long token, NativeResource[] loadSettings) {
		try {
			this.renderer = renderer;
			this.token = token;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("wd.<init>(" + (renderer != null ? "{...}" : "null") + ',' + token + ','
							+ (loadSettings != null ? "{...}" : "null") + ')'));
		}
	}
	static int finalizeCount;

	@Override
	protected final void finalize() throws Throwable {
		// The token is given back to the renderer when this handle is collected.
		renderer.releaseHandle(11642, token);
		finalizeCount++;
		super.finalize();
	}
}
