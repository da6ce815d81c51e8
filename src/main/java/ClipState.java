final class ClipState extends CachedNode {
	/** Content type of the interface components that show the local player (ModelData.applyAnimation); -1, none, until one is named. */
	static int playerContentType = -1;
	/** Reset to 0 by ImageCache.resetFlags when the interface strings are set up again. */
	static int value;

	static ModelTransform modelTransform;
	/** The reflection-map texture coordinate kind (TextureDescriptor.getTextureTarget). */
	static EventQueue queueC = new EventQueue();
	/** Rows of the occlusion depth buffer (a third of the viewport height); spans below are not tested. */
	static int clipBound;
	/** The y (fine units, 512 per tile) of the point the fixed camera (mode 4) looks at; moved with the scene base (DualByteNoiseGenerator). */
	static int focusY;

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

			SpotAnimation entity = updater.entity;
			if (!entity.finished) {
				if (entity.startCycle <= ClientRefImpl.baseOffset) {
					entity.advance(StatusChecker.lastValue,
							81);
					// Advancing can finish the entity, and then it is unlinked at once instead of
					// being placed.
					if (entity.finished) {
						updater.unlink(true);
						entity.release(0);
					} else
						EntityPlacer.place(entity, true);
				}
			} else {
				updater.unlink(true);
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
		MandelbrotOperation.codec = session;
		bindCount++;
	}

	public static void releaseStatics(int check) {
		if (check != -18429) {
			offsets = (int[][]) null;
		}
		offsets = (int[][]) null;
		modelTransform = null;
	}
	ClipState(TileNode tile, ParticleSystem context) {
		try {
			this.tile = tile;
			// The vectors must be set before initClipBounds, which reads them.
			vectors = this.tile.getObject(3758);
			initClipBounds((byte) -104);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(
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
			tile.transform.transformVector(vectors.vectorX, vectors.vectorY,
					vectors.vectorZ, PointBuffer.coords);
		}
		// Only the first and third coordinates are used. Index 1 is ignored.
		clipMinX = PointBuffer.coords[0];
		clipMaxX = PointBuffer.coords[2];
	}

	/** Key the link is registered under in LinkIndex.table. */
	int registeredKey;

	/** True while the link is registered in LinkIndex.table (the check is not used). */
	final boolean isRegistered(byte check) {
		return LinkIndex.table.contains(this);
	}

	/** Takes the link out of LinkIndex.table (the mode is not used). */
	final void reset(int mode) {
		LinkIndex.table.remove(this);
	}

	/**
	 * Outlines the rectangle from (x1, y1) to (x2, y2) inclusive with colour, one pixel wide, on
	 * the 2D raster; the check is not used.
	 */
	static final void drawRectangle(int y2, int x1, int y1, int colour, int check, int x2) {
		// drawLine takes start y, end x, end y, start x (as ParticleEmitter.fillTriangleSpans calls it).
		CubeMapTexture.drawLine(y1, x2, y1, x1, (byte) 44, colour);
		CubeMapTexture.drawLine(y2, x2, y2, x1, (byte) 44, colour);
		CubeMapTexture.drawLine(y1, x1, y2, x1, (byte) 44, colour);
		CubeMapTexture.drawLine(y1, x2, y2, x2, (byte) 44, colour);
	}
}
