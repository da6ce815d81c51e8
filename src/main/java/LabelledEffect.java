/**
 * Static helpers for frame-level scene bookkeeping. updateParticles advances every system in
 * ParticleRegistry.systems, counts the ones still running and can print stats. resetState clears
 * five flags and the selection, hover and menu indices. isAreaBlocked scans a rectangle of tiles
 * for a flag value. registerRegion stores a ShaderEffect in ViewportManager.shaderEffects and
 * writes its marker into the tile collision words the effect's spans cover.
 */
final class LabelledEffect extends LinkedNode {

    int startX;
    int startY;
    int endX;
    int endY;
    int layer;
    int speed;
    String label;
    static int[] scratchInts = new int[4];
    static BufferEntry cachedBuffer;
    static int[] shifts = new int[] { 16, 32, 64, 128 };
    static short[] scratchShorts;
    static int updateCount = 0;
    static int resetCount = 0;
    static int clearCount = 0;

    static final void updateParticles(RenderContext context, boolean reset, long now) {
	try {
		// Keep last frame's particle total before FrameState.resetCount is zeroed for this frame.
		ParticleCounters.baseIndex = FrameState.resetCount;
		SceneState.activeCount = 0;
		resetCount++;
		EmitterStats.unusedTotal = 0;
		FrameState.resetCount = 0;
		long start = SystemUtils.currentTime((byte) 72);
		if (!reset)
			cachedBuffer = null;
		for (ParticleSystem particles = ((ParticleSystem) ParticleRegistry.systems.firstCursor(66)); particles != null; particles = ((ParticleSystem) ParticleRegistry.systems.nextCursor((byte) -26))) {
			// advance returns false when a system has expired and recycled itself, so only live
			// systems are counted.
			if (particles.advance(context, now))
				SceneState.activeCount++;
		}
		// Debug stats print only on timestamps that are multiples of 100.
		if (DebugSettings.particleDebug && ((now % 100L) == 0L)) {
			System.out.println("Particle system count: " + ParticleRegistry.systems.count(0) + ", running: " + SceneState.activeCount);
			System.out.println("Emitters: " + EmitterStats.unusedTotal + " Particles: " + FrameState.resetCount + ". Time taken: " + (-start + SystemUtils.currentTime((byte) 81)) + "ms");
		}
	} catch (RuntimeException runtimeexception) {
		// Rethrow with the call's arguments attached; the context is shown only as present or
		// null.
		throw ErrorReporter.wrap(runtimeexception, ("aaa.D(" + (context != null ? "{...}" : "null") + ',' + reset + ',' + now + ')'));
	}
    }
    
	static final void resetState(int code) {
    	// The labelled loops amount to clearing ResetFlags.flags[0] through [4].
    	int i = 0;
    	clearLoop : do {
    	    do {
    		if (i >= 5)
    		    break clearLoop;
    		ResetFlags.flags[i] = false;
    		i++;
    	    } while (true);
    	} while (false);
    	// Any code other than 4589 first runs a particle pass with a null context.
    	if (code != 4589)
    	    LabelledEffect.updateParticles(null, true, -61L);
    	clearCount++;
    	ViewCounter.count = 0;
    	SelectionState.index = -1;
    	HoverState.counter = -1;
    	SlotState.spareCount = 1;
    	TargetState.emptyIndex = -1;
    	FocusState.index = -1;
    	MenuState.count = 0;
    }

    static final boolean isAreaBlocked(int startX, int occlusionFlag, byte unused, int endY, int endX, int startY) {
		updateCount++;
		int difference = (-23 + unused) / 55 == 0 ? 0 : -72 % ((-23 + unused) / 55);
		// Both bounds are inclusive, so startX 2 to endX 4 checks three columns; if endX < startX,
		// nothing is checked and the result is false.
		for (int column = startX; endX >= column; column++) {
		    for (int row = startY; endY >= row; row++) {
			// ~a == ~b is plain equality. The first tile whose flag matches and whose mark is at
			// most 1 ends the scan.
			if (~occlusionFlag == ~TileFlags.flags[column][row] && TileMarks.marks[column][row] <= 1)
			    return true;
		    }
		}
		return false;
    }

    public static void clearCaches(boolean clearBitmasks) {
		scratchInts = null;
		cachedBuffer = null;
		scratchShorts = null;
		if (clearBitmasks)
		    shifts = null;
    }

    public LabelledEffect() {}

    static final void registerRegion(ShaderEffect effect) {
		// The marker is written into 16-bit tile slots after it is incremented, so it must stay at
		// most 65535. Each slot therefore holds the array index plus one, which leaves 0 meaning
		// empty.
		if (ShuffledIdGroup.resetMarker < 65535) {
		    SceneLight pointer = effect.effectHandle;
		    ViewportManager.shaderEffects[ShuffledIdGroup.resetMarker] = effect;
		    SparseList.visited[ShuffledIdGroup.resetMarker] = false;
		    ShuffledIdGroup.resetMarker++;
		    // Planes run from effect.flags, down to 0 if useShadow is set and up to
		    // HealthBarDef.sizeX - 1 if useDepth is set.
		    int fromHeight = effect.flags;
		    if (effect.useShadow)
			fromHeight = 0;
		    int toHeight = effect.flags;
		    if (effect.useDepth)
			toHeight = HealthBarDef.sizeX - 1;
		    for (int plane = fromHeight; plane <= toHeight; plane++) {
			int start = 0;
			int x = ((pointer.getY(-1) - pointer.getRadius((byte) -108) + FontCacheBank.radiusOffset) >> EventTypeTable.tileShift);
			// Rows cut off above the grid are skipped, and start is advanced past their spans. For
			// example, x = -2 consumes spans 0 and 1.
			if (x < 0) {
			    start -= x;
			    x = 0;
			}
			int end = ((pointer.getY(-1) + pointer.getRadius((byte) -108) - FontCacheBank.radiusOffset) >> EventTypeTable.tileShift);
			if (end >= GridSettings.sizeY)
			    end = GridSettings.sizeY - 1;
			for (int row = x; row <= end; row++) {
			    // each span packs its column offset in the high byte and its length in the low byte
			    int span = effect.spans[start++];
			    int y = (((pointer.getX(true)) - pointer.getRadius((byte) -108) + FontCacheBank.radiusOffset) >> EventTypeTable.tileShift) + (span >>> 8);
			    // For example, span 0x0305 covers five columns starting 3 past the base column.
			    int lastColumn = y + (span & 0xff) - 1;
			    if (y < 0)
				y = 0;
			    if (lastColumn >= MapBounds.sizeX)
				lastColumn = MapBounds.sizeX - 1;
			    for (int column = y; column <= lastColumn; column++) {
				// a cell holds up to four 16-bit occluder indices; the first free slot is used
				long l = TileCollisionMap.collisionFlags[plane][column][row];
				if ((l & 0xffffL) == 0L)
				    TileCollisionMap.collisionFlags[plane][column][row] = l | (long) ShuffledIdGroup.resetMarker;
				else if ((l & 0xffff0000L) == 0L)
				    TileCollisionMap.collisionFlags[plane][column][row] = l | (long) ShuffledIdGroup.resetMarker << 16;
				else if ((l & 0xffff00000000L) == 0L)
				    TileCollisionMap.collisionFlags[plane][column][row] = l | (long) ShuffledIdGroup.resetMarker << 32;
				else if ((l & ~0xffffffffffffL) == 0L)
				    TileCollisionMap.collisionFlags[plane][column][row] = l | (long) ShuffledIdGroup.resetMarker << 48;
			    }
			}
		    }
		}
    }
}
