/**
 * Caches ColorPalette objects read from group 1 of a GroupCache in a 128-entry LinkedCache keyed
 * by id, with calls to age an entry, clear every entry or drop soft ones. The static
 * updateSequenceFrame sets an actor's movementAnimation from its OffsetTable, using the gap
 * between target and current yaw, the step count, the turn sign and, when facing an entity, the
 * step direction relative to the yaw. Each directional choice falls back to the plain run, crawl
 * or walk animation when the table holds -1 for it.
 */
final class SequenceDefinitionCache {
	static int sequenceCalls;
	static int setAnimationCalls;
	static int flushCalls;
	static int getDefinitionCalls;
	static int clearCalls;
	static int putCalls;
	private GroupCache groupCache;

	static final void setAnimation(boolean valid, int i) {
		setAnimationCalls++;
		RequestNode effect = Effect.createRequest(i, 14, -1633381944);
		if (!valid) {
			updateSequenceFrame(-21, 57, -21, (byte) -80, null);
		}
		effect.submit((byte) -92);
	}

	// i selects the movement mode (-1 standing, 0, 2 or any other gait); turn gives the turning direction by its sign
	static final void updateSequenceFrame(int i, int directionIndex, int turn, byte unused, Actor mob) {
		sequenceCalls++;
		if (mob == null)
			return;
		OffsetTable table = mob.getOffsetTable(-80);
		// Masking with 0x3fff keeps the gap in 0..16383, so a small turn either way reads near 0
		// or near 16383.
		int angleDelta = 0x3fff & mob.targetYaw - mob.rotation.yaw;
		if (i == -1) {
			// A standing actor with no yaw gap and at most 25 steps gets an idle; otherwise it
			// gets a turn animation by the sign of turn, or the walk animation.
			if (angleDelta == 0 && -26 <= ~mob.stepCount) {
				// The current idle is kept while the table still has it; a fresh pick of -1 leaves
				// idleVariant false.
				if (!mob.idleVariant || !table.hasIdleAnimation(mob.movementAnimation, 100)) {
					mob.movementAnimation = table.pickIdleAnimation((byte) -81);
					mob.idleVariant = mob.movementAnimation != -1;
				}
			} else {
				if (turn < 0 && table.turnLeftAnimation != -1) {
					mob.movementAnimation = table.turnLeftAnimation;
					mob.idleVariant = false;
				} else if (~turn < -1 && ~table.turnRightAnimation != 0)
					mob.movementAnimation = table.turnRightAnimation;
				else
					mob.movementAnimation = table.walkAnimation;
				mob.idleVariant = false;
			}
		} else if (~mob.facingEntity != 0 && (angleDelta >= 10240 || angleDelta <= 2048)) {
			// Example: yaw 1000 and direction angle 5000 give 4000, so a running actor plays
			// runLeftAnimation when the table has one.
			int relativeAngle = -mob.rotation.yaw + DirectionTable.angles[directionIndex] & 0x3fff;
			if (i == 2 && ~table.runAnimation != 0) {
				if (~relativeAngle < -2049 && relativeAngle <= 6144 && ~table.runLeftAnimation != 0)
					mob.movementAnimation = table.runLeftAnimation;
				else if (~relativeAngle <= -10241 && relativeAngle < 14336 && ~table.runRightAnimation != 0)
					mob.movementAnimation = table.runRightAnimation;
				else if (relativeAngle > 6144 && relativeAngle < 10240 && ~table.runBackAnimation != 0)
					mob.movementAnimation = table.runBackAnimation;
				else
					mob.movementAnimation = table.runAnimation;
			} else if (~i == -1 && table.crawlAnimation != -1) {
				if (relativeAngle > 2048 && relativeAngle <= 6144 && table.crawlLeftAnimation != -1)
					mob.movementAnimation = table.crawlLeftAnimation;
				else if (relativeAngle >= 10240 && ~relativeAngle > -14337 && ~table.crawlRightAnimation != 0)
					mob.movementAnimation = table.crawlRightAnimation;
				else if (~relativeAngle < -6145 && relativeAngle < 10240 && table.crawlBackAnimation != -1)
					mob.movementAnimation = table.crawlBackAnimation;
				else
					mob.movementAnimation = table.crawlAnimation;
			} else if (relativeAngle > 2048 && ~relativeAngle >= -6145 && ~table.walkLeftAnimation != 0)
				mob.movementAnimation = table.walkLeftAnimation;
			else if (~relativeAngle <= -10241 && relativeAngle < 14336 && ~table.walkRightAnimation != 0)
				mob.movementAnimation = table.walkRightAnimation;
			else if (~relativeAngle < -6145 && relativeAngle < 10240 && table.walkBackAnimation != -1)
				mob.movementAnimation = table.walkBackAnimation;
			else
				mob.movementAnimation = table.walkAnimation;
			mob.idleVariant = false;
		} else if (~angleDelta == -1 && mob.stepCount <= 25) {
			if (~i == -3 && ~table.runAnimation != 0)
				mob.movementAnimation = table.runAnimation;
			else if (i == 0 && ~table.crawlAnimation != 0)
				mob.movementAnimation = table.crawlAnimation;
			else
				mob.movementAnimation = table.walkAnimation;
			mob.idleVariant = false;
		} else {
			mob.idleVariant = false;
			if (~i == -3 && ~table.runAnimation != 0) {
				if (~turn > -1 && table.runTurnLeftAnimation != -1)
					mob.movementAnimation = table.runTurnLeftAnimation;
				else if (turn > 0 && table.runTurnRightAnimation != -1)
					mob.movementAnimation = table.runTurnRightAnimation;
				else
					mob.movementAnimation = table.runAnimation;
			} else if (i == 0 && ~table.crawlAnimation != 0) {
				if (~turn > -1 && ~table.crawlTurnLeftAnimation != 0)
					mob.movementAnimation = table.crawlTurnLeftAnimation;
				else if (turn > 0 && ~table.crawlTurnRightAnimation != 0)
					mob.movementAnimation = table.crawlTurnRightAnimation;
				else
					mob.movementAnimation = table.crawlAnimation;
			} else if (~turn > -1 && ~table.walkTurnLeftAnimation != 0)
				mob.movementAnimation = table.walkTurnLeftAnimation;
			else if (~turn < -1 && ~table.walkTurnRightAnimation != 0)
				mob.movementAnimation = table.walkTurnRightAnimation;
			else
				mob.movementAnimation = table.walkAnimation;
		}
	}

	private LinkedCache cache = new LinkedCache(128);

	SequenceDefinitionCache(ConfigLoader2 loader, int i, GroupCache group) {
		try {
			groupCache = group;
			groupCache.getFileCount(0, 1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "sl.<init>(" + (loader != null ? "{...}" : "null") + ',' + i + ',' + (group != null ? "{...}" : "null") + ')');
		}
	}

	final void putDefinition(int value, int i) {
		if (i != -19406)
			cache = null;
		synchronized (cache) {
			// For i = -19406 the first argument passed to age is 1.
			cache.age(i ^ 0xffffb433, value);
		}
		putCalls++;
	}

	final void clearCache(boolean bool) {
		clearCalls++;
		synchronized (cache) {
			// The counter rises on every call, but entries are removed only when bool is true.
			if (bool)
				cache.clear((byte) 58);
		}
	}

	final ColorPalette getSequenceDefinition(int i, int sequenceId) {
		getDefinitionCalls++;
		ColorPalette cached;
		synchronized (cache) {
			cached = ((ColorPalette) cache.get(sequenceId, i ^ 0x62));
		}
		if (cached != null) {
			return cached;
		}
		byte[] fileData;
		synchronized (groupCache) {
			fileData = groupCache.getFileData(1, -23360, sequenceId);
		}
		ColorPalette newcdef = new ColorPalette();
		if (fileData != null) {
			newcdef.readPalette((byte) 123, new Buffer(fileData));
		}
		synchronized (cache) {
			cache.put(newcdef, sequenceId, 1);
			// A nonzero i empties the whole cache right after the insert, so the returned palette
			// is not kept; the lock is reentrant, so the nested clearCache does not block.
			if (i != 0) {
				clearCache(true);
			}
		}
		return newcdef;
	}

	final void flushCache(byte i) {
		synchronized (cache) {
			if (i <= 48) {
				// The recursive call passes 127, which is above 48, so it does not recurse again;
				// removeSoft then runs twice and the counter rises by two.
				flushCache(Byte.MAX_VALUE);
			}
			cache.removeSoft((byte) 47);
		}
		flushCalls++;
	}
}
