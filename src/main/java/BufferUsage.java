/**
 * A fixed set of data-type instances, each holding an element width in bytes in value (1, 2 or 4),
 * plus static helpers that walk scene tiles, zero collision flags and flush grouped entity queues.
 * Several instances share a width, so code that needs a particular type tells them apart by object
 * identity, as the BYTE to FLOAT aliases name them.
 */
final class BufferUsage {

	/**
	 * value is the element size in bytes; IndexBufferWrapper.resize multiplies it by an element
	 * count, so usageE (2) with 300 indices gives a 600-byte capacity.
	 */
	static BufferUsage usageA = new BufferUsage(1);
	static BufferUsage usageB = new BufferUsage(2);
	static BufferUsage usageC = new BufferUsage(4);
	/**
	 * Same width as usageA but a distinct object, so an identity comparison still separates the
	 * two.
	 */
	static BufferUsage usageD = new BufferUsage(1);
	static BufferUsage usageE = new BufferUsage(2);
	static BufferUsage usageF = new BufferUsage(4);
	static BufferUsage usageG = new BufferUsage(2);
	static BufferUsage usageH = new BufferUsage(4);

	// The data types by name: the eight instances above in order, as the sound and texture code
	// compares them.
	static BufferUsage BYTE = usageA;
	static BufferUsage SHORT = usageB;
	static BufferUsage INT = usageC;
	static BufferUsage UNSIGNED_BYTE = usageD;
	static BufferUsage UNSIGNED_SHORT = usageE;
	static BufferUsage UNSIGNED_INT = usageF;
	static BufferUsage HALF_FLOAT = usageG;
	static BufferUsage FLOAT = usageH;
	/** The texel data type textures are made with. */
	static BufferUsage defaultUsage = BYTE;

	int value;

	static int renderCounter;
	static int scanCounter;
	static int clearCounter;
	static int noneIndex = -1;
	static int zeroValue = 0;
	static int toStringCount;

	/**
	 * Only the usageA to usageH fields are nulled; the aliases and defaultUsage copied their
	 * references at class initialisation, so they keep pointing at the objects.
	 */
	public static void clearUsages(byte b) {
		usageH = null;
		int unused = -14 / ((b - -54) / 42);
		usageA = null;
		usageG = null;
		usageF = null;
		usageB = null;
		usageC = null;
		usageE = null;
		usageD = null;
	}

	static final void scanRegions(int i) {
		scanCounter++;
		int count = 0;

		// Because ~ reverses order, ~SceneBounds.width < ~x is the same test as x <
		// SceneBounds.width.
		for (int x = i; ~SceneBounds.width < ~x; x++) {
			for (int y = 0; y < PlaneLimits.length; y++) {
				if (Display.processTile
						(count, 84, true, y,
								x, SceneTiles.tiles)) {
					count++;
				}

				// stop after 512 processed tiles
				if (~count <= -513) {
					return;
				}
			}
		}
	}

	static final void clearRegionBytes(int i) {
		clearCounter++;
		int plane = 0;

		if (i <= 33) {
			usageB = null;
		}

		// Inner bounds come from plane 0 and its row 0, so every plane and row must be at least
		// that long.
		for (; ~CollisionMap.tileFlags.length
				< ~plane; plane++) {
			for (int x = 0; x < CollisionMap.tileFlags[0].length; x++) {
				for (int y = 0;
						y < CollisionMap.tileFlags[0][0].length; y++) {
					CollisionMap.tileFlags[plane][x][y] = (byte) 0;
				}
			}
		}
	}

	/**
	 * Does nothing unless compareMask is at least 99. Groups holding more than one node are stored
	 * in GroupCache and their queues emptied; afterwards the counters and the menu, NPC and group
	 * collections are cleared.
	 */
	static final void flushEntities(int compareMask) {
		if (compareMask >= 99) {
			NodeGroup entry = (NodeGroup) GroupQueues.groups.first((byte) 92);

			while (entry != null) {
				if (entry.size > 1) {
					entry.size = 0;
					// The key comes from the node right after the sentinel, the first queued node,
					// so this must run before entry.queue.clear.
					GroupCache.cache.put(entry, ((KeyedNode) (KeyedNode) entry.queue.sentinel.nextNode).key, 1);

					entry.queue.clear(false);
				}

				entry = (NodeGroup) GroupQueues.groups.next(-31355);
			}
			renderCounter++;
			PlaneLimits.count = 0;
			IdleState.idleCounter = 0;
			EntityDef.menuEntries.clear(true);
			Npc.cachedNodes.clear(false);
			GroupQueues.groups.clear(false);
			ModelBuilder.cacheSubject((byte) -103, ParticleArchive.current);
		}
	}

	private BufferUsage(int value) {
		this.value = value;
	}

	/**
	 * Counts the call, then always throws, so these instances cannot be printed or joined into
	 * strings.
	 */
	@Override
	public final String toString() {
		toStringCount++;
		throw new IllegalStateException();
	}
}
