final class SceneUpdater extends QueueNode {

	static BoundedValue boundedValue = new BoundedValue(73, -1);

	static int flagReadCount;
	static int updateCount;
	static int validateCount;
	TimedEntity entity;

	static final void updateScene(int mode) {
		updateCount++;

		ParticleSystem.updateParticles(RenderGlobals.renderContext, true, ClockState.baseOffset);
		if (PoolState.poolIndex != -1) {
			PoolRenderer.renderPool(0, PoolState.poolIndex);
		}
		// Copies each region's pending flag into redrawLast and records it in everRedrawn, then
		// clears it for the next frame.
		for (int index = 0; RegionCounter.regionCount > index; index++) {
			if (RegionFlags.pendingRedraw[index]) {
				RedrawTracker.everRedrawn[index] = true;
			}
			RedrawState.redrawLast[index] = RegionFlags.pendingRedraw[index];
			RegionFlags.pendingRedraw[index] = false;
		}

		FrameState.lastCycle = ClockState.baseOffset;
		// ~poolIndex != 0 is the same test as poolIndex != -1.
		if (~PoolState.poolIndex != 0) {
			RegionCounter.regionCount = 0;

			MinimapRenderer.drawMinimap(-8);
		}
		RenderGlobals.renderContext.la();
		OutputFlusher.flushOutput((byte) 102,RenderGlobals.renderContext);
		int clickedId = TerrainTileModel.findClickedOptionId((byte) 26);
		if (~clickedId == mode) {
			clickedId = CacheHolder.currentId;
		}
		// When no id has been found by this point, the default id is used.
		if (clickedId == -1) {
			clickedId = DefaultTarget.defaultId;
		}
		TargetSelector.updateSelectedTarget(clickedId, mode ^ 0xffff9e98);

		// Reset after the frame. processActorQueue passes this value to advance.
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
		// ~code == -12 means code == 11 and ~code == -13 means code == 12, so codes 10, 11 and 12
		// match.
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

	SceneUpdater(TimedEntity entity) {
		this.entity = entity;

	}
}
