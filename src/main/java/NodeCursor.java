/**
 * Walks a hash table of circular chains, where each bucket is its chain's sentinel head, and
 * returns each node once. It also holds static scene helpers that load landscape data per map
 * region and mix the two sound streams. A walk starts with firstNode, which rewinds to bucket 0,
 * and continues with nextNode until that returns null. nodeIndex and currentNode carry the
 * position between calls.
 */
final class NodeCursor {
    /** Pool of released particles, a ring read at PoolIndex.lastMode and written at PoolState.stateValue. */
    static Particle[] particlePool = new Particle[1024];
	static BitBuffer bitBuffer = new BitBuffer(111, -2);
	static ActionQueue actionQueue = new ActionQueue();
	/** Projectiles of the scene (ProjectileNode): the first-commit actionQueue under the name its users give it (the same queue). */
	static ActionQueue projectiles = actionQueue;
	static TileNode[] tileNodes;
	static float storedFloat;
	static int countRegionLoads;
	static int countResets;
	static int countSurfaceUpdates;
	static int countNextCalls;
	static int unusedCounter;
	private LinkedNode currentNode;
	private LinkedNodeTable linkedNodeTable;

	static final void loadRegionTiles(byte[][] mapData, int i, SceneRegion sub) {
		try {
			countRegionLoads++;
			int[] sky = {-1, 0, 0, 0, 0};
			int regionCount = mapData.length;
			// First pass: each region's coordinate is split into rx (the bits above the low 8) and
			// rz (the low byte) and turned into a tile offset; for example, rx 50 with
			// TileEntry.baseX 3136 gives mx = 64 * 50 - 3136 = 64.
			for (int r = 0; ~regionCount < ~r; r++) {
				byte[] data = mapData[r];
				if (data != null) {
					Buffer buffer = new Buffer(data);
					int rx = RegionCoords.regionCoords[r] >> 1455489800;
					int rz = RegionCoords.regionCoords[r] & 0xff;
					int mx = -TileEntry.baseX + 64 * rx;
					int mz = rz * 64 - SceneOrigin.baseY;
					RenderStateBase.reset(-111);
					sub.applyArea(SceneEntity.collisionMaps, mz, SceneOrigin.baseY, TileEntry.baseX, mx, buffer, true);
					sub.readLandscape(buffer, 0, mz, sky, DisplayList.renderContext, mx);
					if (!sub.lowMemory && RenderState2.lastValue / 8 == rx && ~(SpriteEntity.spareCounter / 8) == ~rz) {
						// sky[0] starts at -1, so the tile lookup runs only if readLandscape
						// replaced it, and only for the region matching RenderState2.lastValue / 8
						// and SpriteEntity.spareCounter / 8.
						if (~sky[0] != 0) {
							RegionState.cachedRegion = TileLookups.tileLookup.lookupTile(sky[2], sky[3], 0, sky[0], sky[1], CollisionMap.tileFlags);
							ActionModes.sharedCounter = sky[4];
						}
					}
				}
			}
			if (i != -20557) {
				NodeCursor.loadRegionTiles((byte[][]) null, 6, null);
			}
			for (int rx = 0; rx < regionCount; rx++) {
				int mx = -TileEntry.baseX + (RegionCoords.regionCoords[rx] >> -574957688) * 64;
				int mz = -SceneOrigin.baseY + 64 * (RegionCoords.regionCoords[rx] & 0xff);
				// Second pass: regions with no data get heights filled over 64 by 64 tiles on
				// every plane, but only while SpriteEntity.spareCounter is below 800 (~x > -801).
				if (mapData[rx] == null && ~SpriteEntity.spareCounter > -801) {
					RenderStateBase.reset(-50);
					sub.fillHeightsAllPlanes((byte) 47, 64, 64, mx, mz);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "jl.B(" + (mapData != null ? "{...}" : "null") + ',' + i + ',' + (sub != null ? "{...}" : "null") + ')');
		}
	}

	static final void updateSurfaces(int i) {
		if (i == 13797) {
			if (Alignment.soundStream != null) {
				Alignment.soundStream.mix((byte) -52);
			}
			countSurfaceUpdates++;
			if (Renderable.secondSoundStream != null) {
				Renderable.secondSoundStream.mix((byte) -37);
			}
		}
	}

	public static void resetStatics(int i) {
		bitBuffer = null;
		// projectiles keeps its reference to the queue after this clears actionQueue.
		actionQueue = null;
		tileNodes = null;
		if (i > -84) {
			unusedCounter = -7;
		}
	}

	private int nodeIndex = 0;

	public NodeCursor() {
	}

	NodeCursor(LinkedNodeTable linkedNodeTable) {
		this.linkedNodeTable = linkedNodeTable;
	}

	final LinkedNode nextNode(int i) {
		countNextCalls++;
		// With i = -1, which firstNode(2431) passes, this test holds only when nodeIndex > 0,
		// which keeps buckets[nodeIndex - 1] in range; reaching the bucket itself means its chain
		// is used up.
		if (i > ~nodeIndex && currentNode != linkedNodeTable.buckets[-1 + nodeIndex]) {
			LinkedNode old = currentNode;
			currentNode = old.next;
			return old;
		}
		// Advance to the next bucket whose chain is not empty.
		while (linkedNodeTable.bucketCount > nodeIndex) {
			LinkedNode next = linkedNodeTable.buckets[nodeIndex++].next;
			if (next != linkedNodeTable.buckets[-1 + nodeIndex]) {
				// currentNode is left one past the returned node, so the next call's first branch
				// resumes from there.
				currentNode = next.next;
				return next;
			}
		}
		return null;
	}

	final LinkedNode firstNode(int i) {
		if (i != 2431) {
			currentNode = null;
		}
		nodeIndex = 0;
		countResets++;
		return nextNode(i ^ 0xfffff680);
	}
}
