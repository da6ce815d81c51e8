/**
 * Tests points against an owner's capsule zones and advances an actor's movement by one step.
 * isBlocked briefly widens each capsule's radius by shifting it left by the owner's collision
 * radius, then shifts it back. It reports a hit only when a capsule contains the point and the
 * owner's own hitTest also agrees. moveActor picks path stepping, motion update or forced start
 * from the actor's cycle counters against ClientRefImpl.baseOffset. It then pulls actors that
 * stray past the scene edges back to their first path point, and passes direction, steps and turn
 * on to the animation updaters.
 */
final class BlockerSet extends Effect {

    boolean moving;
    CapsuleZone[] blockers;
    SceneEntity owner;
    static long lastTick;
    static int idleTicks = 0;
    static ValueRange idleRange = new ValueRange(43, -1);
    static ValueRange turnRange = new ValueRange(1, 2);
    static ValueRange moveRange = new ValueRange(14, 4);
    static int moveCount;
    static int turnCount;
    static int callCount;

    public static void clearModes(byte unused) {
    	int remainder = -93 % ((unused - 17) / 50);
    	// All three shared ranges are dropped here and nothing in this class recreates them.
    	turnRange = null;
    	idleRange = null;
    	moveRange = null;
    }
    
    final boolean isBlocked(int x, int y, int unused, RenderContext c) {
    	callCount++;
    	// The returned value is used as a shift count, so each step of it doubles the capsule
    	// radius.
    	int collisionRadius = owner.getCollisionRadius(127);
    	if (blockers != null) {
    	    // ~i > ~length is the same test as i < length.
    	    for (int i = 0; ~i > ~blockers.length; i++) {
    		// Widen the capsule for this test only; for example, radius 3 with a collision radius
    		// of 2 tests at 12.
    		blockers[i].radius <<= collisionRadius;
    		if (blockers[i].containsPoint(x, y) && owner.hitTest(x, y, (byte) -4, c)) {
    		    // Restore the radius before returning so the capsule is not left widened; the
    		    // right shift gives back the old value only if the left shift dropped no high
    		    // bits.
    		    blockers[i].radius >>= collisionRadius;
    		    return true;
    		}
    		blockers[i].radius >>= collisionRadius;
    	    }
    	}
    	// Only the false path can set idleTicks, and only when unused is at least -88.
    	if (unused >= -88)
    	    BlockerSet.idleTicks = 84;
    	return false;
    }
    
	static final void moveActor(Actor actor, byte code, int unused) {
	    // Any code other than -7 leaves the actor untouched.
	    if (code == -7) {
		BlockerSet.moveCount++;
		int direction = -1;
		int steps = 0;
		// Started and past moveEndCycle: step along the path. Started and not past it: motion
		// update. Not yet started: forced start.
		if (actor.moveStartCycle <= ClientRefImpl.baseOffset) {
		    if (ClientRefImpl.baseOffset > actor.moveEndCycle) {
			ActorMovement.stepAlongPath(false, (byte) -97, actor);
			// Steps and direction are read from shared results that stepAlongPath leaves behind;
			// the other two branches keep -1 and 0.
			steps = StepResult.pendingCount;
			direction = StepDirection.spareCount;
		    } else
			VarBitManager.updateActorMotion(actor, (code - 84));
		} else
		    ForcedStart.apply(actor, 512);
		// actors leaving the scene bounds are snapped back to the start of their path
		if (~actor.worldX > -513 || ~actor.worldY > -513 || ((-512 + SceneSettings.width * 512) <= actor.worldX) || ((-512 + SceneDepth.length * 512) <= actor.worldY)) {
		    actor.moveSpeeds = null;
		    actor.moveStartCycle = 0;
		    steps = 0;
		    actor.moveSequence = -1;
		    direction = -1;
		    actor.moveDirection = -1;
		    actor.moveTarget = -1;
		    actor.moveEndCycle = 0;
		    // For example, pathX[0] = 10 with base height 1 gives 10 * 512 + 256 = 5376.
		    actor.worldX = (actor.pathX[0] * 512 + 256 * actor.getBaseHeight((byte) -27));
		    actor.worldY = (actor.pathY[0] * 512 + 256 * actor.getBaseHeight((byte) -27));
		    // With code fixed at -7 this always calls resetPath(0).
		    actor.resetPath(code + 7);
		}
		// The local player gets a wider margin: 6144 is 12 tiles of 512, so it is snapped back
		// within 12 tiles of any edge (worldY >= (depth - 12) * 512 on the last test).
		if (LocalPlayerHolder.localPlayer == actor && ((~actor.worldX > -6145) || actor.worldY < 6144 || (-12 + SceneSettings.width) * 512 <= actor.worldX || (~(-6144 + 512 * SceneDepth.length) >= ~actor.worldY))) {
		    actor.moveDirection = -1;
		    actor.moveSpeeds = null;
		    steps = 0;
		    direction = -1;
		    actor.moveEndCycle = 0;
		    actor.moveStartCycle = 0;
		    actor.moveSequence = -1;
		    actor.moveTarget = -1;
		    actor.worldX = (actor.pathX[0] * 512 + 256 * actor.getBaseHeight((byte) -27));
		    actor.worldY = (actor.pathY[0] * 512 + 256 * actor.getBaseHeight((byte) -27));
		    actor.resetPath(code + 7);
		}
		// Turn is worked out after any snap-back, so a reset actor goes on with direction -1 and 0
		// steps.
		int turn = TurnCalculator.compute(actor, (byte) 115);
		FileCache.updateAngles(25342, actor);
		SequenceDefinitionCache.updateSequenceFrame(direction, steps, turn, (byte) -11, actor);
		MoveAnimation.apply(direction, actor, -104);
		AnimationUpdater.updateSequence((code - 110), actor);
	    }
	}
}
