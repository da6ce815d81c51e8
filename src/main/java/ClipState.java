final class ClipState extends QueueNode {

	static ModelTransform modelTransform;

	static int initCount = 0;
	static int setupCount;
	static int bindCount;
	static int updateCount;
	static int[][] offsets = { { 2, 4 }, { 2, 4 }, { 5, 2, 4 },
			{ 4, 5, 2 }, { 2, 4, 5 }, { 5, 2, 4 }, { 1, 6, 2, 5 },
			{ 1, 6, 7, 1 }, { 6, 7, 1, 1 }, { 0, 8, 9, 8, 9, 4 },
			{ 8, 9, 4, 0, 8, 9 }, { 2, 10, 0, 10, 11, 11 }, { 2, 4 },
			{ 1, 6, 7, 1 }, { 1, 6, 7, 1 } };
	TileNode tile;
	SynthEnvelope vectors;
	int clipMinX;
	int clipOriginX;
	int clipOriginY;
	int clipMaxX;
	int clipMaxY;

	/**
	 * Walks the updater queue once. Finished entities are unlinked and released; unfinished ones
	 * advance only when their start cycle has arrived.
	 */
	static final void processActorQueue(int mode) {
		updateCount++;
		for (SceneUpdater updater = (SceneUpdater) Registry.updaterQueue
				.first(mode ^ 0x72); updater != null; updater = (SceneUpdater) Registry.updaterQueue
				.next(-122)) {

			TimedEntity entity = updater.entity;
			if (!entity.finished) {
				if (entity.startCycle <= ClockState.baseOffset) {
					entity.advance(StatusChecker.lastValue,
							81);
					// Advancing can finish the entity, and then it is unlinked at once instead of
					// being placed.
					if (entity.finished)
						updater.unlinkFromQueue((byte) -17);
					else
						EntityPlacer.place(entity, true);
				}
			} else {
				updater.unlinkFromQueue((byte) -54);
				entity.release(0);
			}
		}
		if (mode != 10) {
			processActorQueue(118);
		}
	}

	static final void setSessionState(HuffmanCodec session, int mode) {
		if (mode != 1) {
			setSessionState(null, 18);
		}
		CodecState.codec = session;
		bindCount++;
	}

	public static void releaseStatics(int check) {
		if (check != -18429) {
			offsets = (int[][]) null;
		}
		offsets = (int[][]) null;
		modelTransform = null;
	}
	ClipState(TileNode tile, ClipSource context) {
		try {
			this.tile = tile;
			// The vectors must be set before initClipBounds, which reads them.
			vectors = this.tile.getObject(3758);
			initClipBounds((byte) -104);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					"nca.<init>("
							+ (tile != null ? "{...}" : "null")
							+ ','
							+ (context != null ? "{...}" : "null")
							+ ')');
		}
	}

	final void initClipBounds(byte check) {
		clipOriginX = tile.spareB;
		if (check > -2)
			clipOriginX = -47;
		setupCount++;

		clipMaxY = tile.spareC;
		clipOriginY = tile.spareA;
		// With no transform, PointBuffer.coords is not written here, so the bounds below take
		// whatever an earlier call left in that shared static array.
		if (tile.transform != null) {
			tile.transform.transformPoint(vectors.vectorX, vectors.vectorY,
					vectors.vectorZ, PointBuffer.coords);
		}
		// Only the first and third coordinates are used. Index 1 is ignored.
		clipMinX = PointBuffer.coords[0];
		clipMaxX = PointBuffer.coords[2];
	}
}
