/**
 * Holds per-frame scene helpers as statics, plus a cached node that stores an id or a
 * SpotAnimation. When both feature flags are set, the three-argument updateScene keeps a depth
 * buffer sized from a third of the clip size, gathers visible quads from three global arrays and,
 * if any are pending, clears the buffer and tests each quad as two triangles. The one-argument
 * updateScene updates particles, emitters, pool drawing, region redraw flags and the minimap, then
 * resolves the selected target.
 */
final class SceneUpdater extends CachedNode {

	static BitBuffer primaryBits = new BitBuffer(71, 0);
	static boolean[] flags;

	static AbstractRasterizer rasterizer;

	static BitBuffer secondaryBits = new BitBuffer(99, 7);

	static Font font;
	static int updateCount;
	static int deltaCount;
	static int spareCounter;

	public static void releaseTables(byte var0) {
		secondaryBits = null;
		if (var0 == 112) {
			flags = null;
			font = null;
			primaryBits = null;
			rasterizer = null;
		}
	}

	static final void updateScene(RenderContext var0, int var1, byte var2) {
		updateCount++;
		if (ClientConfig.featureEnabled && EffectSettings.enabled) {
			if (HealthBarDef.timingEnabled) {
				TimingTracker.startTime = InstrumentDefinition.timeSource.readTime(-1);
			}
			MapStateEffect.mapStateCode = 0;
			TextTagReader.spareCount = 0;
			ColorPalette.frameCounter = 0;
			int[] var3 = var0.Y();
			// Values at indices 2 and 3 are divided by three and truncated, so 800 becomes 266.
			DisplayList.pendingCount = (int) (var3[2] / 3.0F);
			GlBufferObject.lastArgState = (int) (var3[3] / 3.0F);
			var0.setClipMask(GlToolkit.sizeBuffer);
			// the depth buffer covers a third of the viewport in each direction
			if (TerrainSprite.noLevelIndex != (int) (GlToolkit.sizeBuffer[0] / 3.0F) || ClipState.clipBound != (int) (GlToolkit.sizeBuffer[1] / 3.0F)) {
				// Reallocation happens only when the third-size dimensions change. For example,
				// sizes 900 and 600 give 300 and 200, a 60000-entry buffer, and halves of 100 and
				// 150.
				ClipState.clipBound = (int) (GlToolkit.sizeBuffer[1] / 3.0F);
				TerrainSprite.noLevelIndex = (int) (GlToolkit.sizeBuffer[0] / 3.0F);
				// Java uses only the low five bits of a shift amount, so this shift is by 1, as is
				// the one two lines down.
				CosTable.shiftValue = ClipState.clipBound >> -354534303;
				DepthBuffer.depthBuffer = new int[TerrainSprite.noLevelIndex * ClipState.clipBound];
				NameSearch.unusedCounter = TerrainSprite.noLevelIndex >> 1791313953;
			}

			ModelBuilder.cullingInfo = var0.getViewTransform();
			// pending is zeroed before the three collection loops, so the later check sees only
			// what those calls leave this frame.
			PendingQueue.pending = 0;
			int var4 = 0;
			if (var2 >= -93) {
				secondaryBits = null;
			}

			for (; ~ModelCache.spareCounter < ~var4; var4++) {
				VisibleSceneObject.addVisibleObject((byte) 111, ResourceCache.quadFaces[var4], var1, var0);
			}

			int var5;
			for (var5 = 0; QuadHolder.count > var5; var5++) {
				VisibleSceneObject.addVisibleObject((byte) 116, QuadFaceStore.quadFaces[var5], var1, var0);
			}

			for (var5 = 0; var5 < QuadCounter.quadCount; var5++) {
				VisibleSceneObject.addVisibleObject((byte) 123, QuadSource.quadFaces[var5], var1, var0);
			}

			PassState.passCounter = 0;
			if (~PendingQueue.pending < -1) {
				// Only when at least one quad is pending is every depth entry reset to
				// Integer.MAX_VALUE and the quads tested, with renderPhase at 1 during the tests
				// and 2 afterwards.
				int var6 = DepthBuffer.depthBuffer.length;
				int var7 = -var6 + var6 & 7;
				int var8 = 0;

				while (var7 > var8) {
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
				}

				while (var8 < var6) {
					DepthBuffer.depthBuffer[var8++] = Integer.MAX_VALUE;
				}

				OcclusionState.renderPhase = 1;

				for (var8 = 0; ~PendingQueue.pending < ~var8; var8++) {
					QuadFace var9 = RenderStateBase.quadFaces[var8];
					// Each quad becomes the triangles over vertices 0, 1, 3 and 1, 2, 3. The
					// argument order mixes the x, y and z slots, so keep it exact when editing.
					TerrainTileModel.checkTriangleOcclusion(var9.yVertices[1], var9.xVertices[1], (byte) -123, var9.zVertices[0], var9.xVertices[3], var9.yVertices[3], var9.zVertices[3], var9.zVertices[1], var9.xVertices[0], var9.yVertices[0]);
					TerrainTileModel.checkTriangleOcclusion(var9.yVertices[2], var9.xVertices[2], (byte) -102, var9.zVertices[1], var9.xVertices[3], var9.yVertices[3], var9.zVertices[3], var9.zVertices[2], var9.xVertices[1], var9.yVertices[1]);
				}

				OcclusionState.renderPhase = 2;
			}

			if (HealthBarDef.timingEnabled) {
				TimingResult.elapsed = InstrumentDefinition.timeSource.readTime(-1) + -TimingTracker.startTime;
			}
		} else {
			PendingQueue.pending = 0;
		}

	}

	/**
	 * Returns the primary value from computeDistance with var0, negated when var3 is set. Only
	 * when that value is 0 does var1 decide: -1 gives 0, otherwise its value is negated when var5
	 * is set, so 0 then 7 with var5 true gives -7.
	 */
	static final int getSignedDistance(int var0, int var1, SceneEntity var2, boolean var3, SceneEntity var4, boolean var5, byte var6) {
		int var7;
		try {
			deltaCount++;
			var7 = ModelRenderableHelper.computeDistance(var0, -100, var2, var3, var4);
			if (~var7 == -1) {
				if (var1 == -1) {
					return 0;
				}

				int var8 = 105 % ((63 - var6) / 39);
				int var9 = ModelRenderableHelper.computeDistance(var1, -109, var2, var5, var4);
				return !var5 ? var9 : -var9;
			}

			if (!var3) {
				return var7;
			}
		} catch (RuntimeException var10) {
			// A RuntimeException is rethrown wrapped with the arguments, and objects appear only
			// as {...} or null.
			throw ErrorReporter.wrap(var10, "gba.A(" + var0 + ',' + var1 + ',' + (var2 != null ? "{...}" : "null") + ',' + var3 + ',' + (var4 != null ? "{...}" : "null") + ',' + var5 + ',' + var6 + ')');
		}

		return -var7;
	}

	boolean dirty = false;

	int spareA;
	int spareB;
	int spareC;
	int spareD;
	int id = -1;
	int spareE;

	SceneUpdater(int var1) {
		this.id = var1;
	}

	static BoundedValue boundedValue = new BoundedValue(73, -1);

	static int flagReadCount;
	static int validateCount;
	SpotAnimation entity;

	static final void updateScene(int mode) {
		updateCount++;

		LabelledEffect.updateParticles(DisplayList.renderContext, true, ClientRefImpl.baseOffset);
		// Each live system queues its particles (its stats), which the world's models draw with them.
		for (ParticleSystem system = (ParticleSystem) ParticleRegistry.systems.firstCursor(66); system != null; system = (ParticleSystem) ParticleRegistry.systems.nextCursor((byte) -26)) {
			system.drawEmitters(DisplayList.renderContext);
		}
		if (PoolHolder.poolIndex != -1) {
			PoolRenderer.renderPool(0, PoolHolder.poolIndex);
		}
		// For each region, everRedrawn stays true once a redraw was pending, redrawLast keeps this
		// frame's flag, and the pending flag is cleared.
		for (int index = 0; RegionCounter.regionCount > index; index++) {
			if (RegionFlags.pendingRedraw[index]) {
				RedrawTracker.everRedrawn[index] = true;
			}
			RedrawState.redrawLast[index] = RegionFlags.pendingRedraw[index];
			RegionFlags.pendingRedraw[index] = false;
		}

		FrameState.lastCycle = ClientRefImpl.baseOffset;
		if (~PoolHolder.poolIndex != 0) {
			RegionCounter.regionCount = 0;

			LocationDefinitionCache.drawMinimap(-8);
		}
		DisplayList.renderContext.la();
		SoundStream.flushOutput((byte) 102,DisplayList.renderContext);
		int clickedId = TerrainTileModel.findClickedOptionId((byte) 26);
		// The test holds when clickedId equals -mode - 1. With mode 0, a -1 becomes
		// CacheHolder.currentId, and a value still at -1 falls back to DefaultTarget.defaultId.
		if (~clickedId == mode) {
			clickedId = CacheHolder.currentId;
		}
		if (clickedId == -1) {
			clickedId = DefaultTarget.defaultId;
		}
		ByteArrayNode.updateSelectedTarget(clickedId, mode ^ 0xffff9e98);

		StatusChecker.lastValue = 0;
	}

	public static void releaseSlot(byte check) {
		boundedValue = null;
		if (check != 52) {
			releaseSlot((byte) 59);
		}
	}

	static final boolean isNewlineCode(byte check, int code) {
		validateCount++;
		if (check <= 123) {
			releaseSlot((byte) -121);
		}
		// Returns true for codes 10, 11 and 12, since ~code is -12 or -13 only for 11 or 12.
		if (code == 10 || ~code == -12 || ~code == -13) {
			return true;
		}
		return false;
	}

	static final boolean isFlagSet(byte check) {
		if (check < 10) {
			boundedValue = null;
		}
		flagReadCount++;
		return GlobalFlags.enabled;
	}

	/**
	 * With this constructor, id keeps its default of -1.
	 */
	SceneUpdater(SpotAnimation entity) {
		this.entity = entity;

	}
}
