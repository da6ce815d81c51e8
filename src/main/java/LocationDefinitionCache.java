/**
 * Keeps up to 128 decoded AttributeTable definitions in a LinkedCache keyed by id, reading the
 * bytes from a GroupCache on a miss and caching the result even when no file data exists; the lock
 * is held only around the lookup and the insert, not the load. Static routines beside it draw the
 * scene viewport and its regions, and ease Registry.cameraZoom toward a target taken from terrain
 * heights around the camera focus, after clamping camera pitch and wrapping yaw.
 */
final class LocationDefinitionCache {
	static CacheEntry cachedEntry;
	static BoundedValue boundedValue;
	/** The option whose value RingBufferWriter.configureDisplay divides into the display scale (set by the start; a guess: only that dead branch reads it). */
	static ValueState netHelper;
	static int getDefinitionCalls;
	static int drawMinimapCalls;
	static int adjustZoomCalls;

	static {
		boundedValue = new BoundedValue(58, -1);
	}

	static final void drawMinimap(int i) {
		drawMinimapCalls++;
		// The array is cleared first, so the region pass below runs only if a call in between
		// fills it again; it is cleared once more after drawing.
		DisplayManager.locTypes = null;
		if (FrameLayout.enabled && ~HealthBarDef.getWindowMode((byte) 23) != -2)
			SceneRenderer.renderWorld(0, (byte) -128, NativeResource.getViewWidth(96), ClientState.pendingCount == 3 || ~ClientState.pendingCount == -8, ViewMetrics.getViewHeight(105), 0);
		int offsetX = 0;
		if (i == -8) {
			int offsetY = 0;
			if (FrameLayout.enabled) {
				offsetX = DebugFlags.getOffsetX(-102);
				offsetY = KeyInput.getOffsetY((byte) 125);
			}
			SceneGraph.setViewport(offsetY, -22704, PoolHolder.poolIndex, offsetY + CanvasExtent.height, offsetY, CanvasBounds.width + offsetX, offsetX, -1, offsetX);
			if (DisplayManager.locTypes != null) {
				MapBounds.drawRegions(offsetX - -CanvasBounds.width, ImageCache.frameCount, offsetY + CanvasExtent.height, offsetY, offsetX, ChannelFormat.unusedCount, DisplayManager.locTypes, true, -1412584499, WidgetRoot.component.index, (byte) -13);
				DisplayManager.locTypes = null;
			}
		}
	}

	public static void releaseStatics(byte b) {
		boundedValue = null;
		cachedEntry = null;
		if (b != -22)
			adjustCameraZoom(false);
	}

	static final void adjustCameraZoom(boolean flag) {
		adjustZoomCalls++;
		int tmpMin = 1024;
		int tmpMax = 3072;
		// Pitch is held in 1024..3072, widened to 4096 when extended, and raised to 2048..4096
		// when full zoom is also set.
		if (ZoomSettings.extended) {
			tmpMax = 4096;
			if (RenderState.fullZoom)
				tmpMin = 2048;
		}
		if (CameraPitch.cameraPitch < tmpMin) {
			CameraPitch.cameraPitch = tmpMin;
		}
		if (CameraPitch.cameraPitch > tmpMax)
			CameraPitch.cameraPitch = tmpMax;
		while (CameraState.yaw >= 16384.0F) {
			CameraState.yaw -= 16384.0F;
		}
		while (CameraState.yaw < 0.0F)
			CameraState.yaw += 16384.0F;
		// Java uses only the low five bits of a shift count, so both shifts are by 9: a focus
		// coordinate of 5000 gives tile 9.
		int tilex = (CameraFocus.lastSetting >> 1870889577);
		int tiley = (CameraTarget.resetCount >> -1672738295);
		int z = (TerrainHeights.heightAt(flag, CameraTarget.resetCount, ClientState.baseZOffset, CameraFocus.lastSetting));
		int highest = 0;
		// The 9x9 tile window is scanned only when the focus tile lies more than three tiles
		// inside every region edge; otherwise highest stays 0 and the target falls to its minimum.
		if (tilex > 3 && tiley > 3 && ~(-4 + RegionSize.width) < ~tilex && ~(-4 + PlaneLimits.height) < ~tiley) {
			for (int tx = tilex - 4; ~tx >= ~(4 + tilex); tx++) {
				for (int ty = -4 + tiley; ty <= 4 + tiley; ty++) {
					int defaultVal = ClientState.baseZOffset;
					if (~defaultVal > -4 && BridgeFlags.isBridge((byte) 123, ty, tx))
						defaultVal++;
					int nonZeroLevel = 0;
					if (TerrainUtils.currentRegion.tileOverlayData != null && TerrainUtils.currentRegion.tileOverlayData[defaultVal] != null)
						nonZeroLevel = (8 * (TerrainUtils.currentRegion.tileOverlayData[defaultVal][tx][ty] & 0xff) << 1463495010);
					if (SpriteRegistry.sprites != null && SpriteRegistry.sprites[defaultVal] != null) {
						int height = (z + nonZeroLevel - SpriteRegistry.sprites[defaultVal].sampleCorner(-93, tx, ty));
						if (~height < ~highest)
							highest = height;
					}
				}
			}
		}
		// The shift is by 2 and the result is clamped to 262144..786432; a highest of 800 gives
		// 200 * 1536 = 307200.
		int pitch = (highest >> -1353213758) * 1536;
		if (pitch > 786432)
			pitch = 786432;
		if (pitch < 262144)
			pitch = 262144;
		// ease towards the target: slowly when lowering, faster when raising
		if (~Registry.cameraZoom <= ~pitch) {
			// Integer division truncates, so movement stops once the gap is under 80 when lowering
			// or under 24 when raising; a zoom of 400000 against 307200 drops by 1160.
			if (Registry.cameraZoom > pitch)
				Registry.cameraZoom += (pitch - Registry.cameraZoom) / 80;
		} else
			Registry.cameraZoom += (pitch - Registry.cameraZoom) / 24;
	}

	private GroupCache groupCache;

	private LinkedCache linkedCache = new LinkedCache(128);

	LocationDefinitionCache(ConfigLoader2 loader, int i, GroupCache group) {
		try {
			groupCache = group;
			if (groupCache != null) {
				int highest = groupCache.getGroupCount(-126) - 1;
				groupCache.getFileCount(0, highest);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, "sm.<init>(" + (loader != null ? "{...}" : "null") + ',' + i + ',' + (group != null ? "{...}" : "null") + ')');
		}
	}

	final AttributeTable getLocationDefinition(int i, int opcodeId) {
		getDefinitionCalls++;
		AttributeTable cacheLayer;
		synchronized (linkedCache) {
			cacheLayer = (AttributeTable) linkedCache.get(i, -16);
		}
		if (cacheLayer != null) {
			return cacheLayer;
		}
		byte[] fileData = groupCache.getFileData(ArchiveIds.getGroupId(-127, i), -23360, MandelbrotOperation.toSevenBit(i, 21544));
		AttributeTable definition = new AttributeTable();
		// Any opcodeId other than -4 returns null after the file read, and nothing is cached.
		if (opcodeId != -4) {
			return null;
		}
		// A missing file still yields an empty definition, which is cached so later lookups for
		// that id hit it.
		if (fileData != null) {
			definition.decodeOpcodes(new Buffer(fileData), -96);
		}
		synchronized (linkedCache) {
			linkedCache.put(definition, i, 1);
		}
		return definition;
	}
}
