/**
 * Produces a two-bytes-per-sample buffer from octave noise and drives the staged loading of the
 * minimap region. generateBytes allocates sampleBytes at width·height·depth·2 bytes and then
 * renders, while writeSample fills the buffer two bytes at a time, so the buffer has to be
 * allocated before samples are written. advanceLoadState is a step function meant to be called
 * repeatedly: it reads MapLoadState.stage, does the work for that stage, advances the stage and
 * usually returns, so later stages run on later calls. It does nothing while
 * MinimapRenderer.region is null. The other static members are counters and reset helpers.
 */
final class ByteNoiseRenderer extends OctaveNoiseRenderer {
	static PlatformInfo platformInfo;
	static double staticRatio;
	static long timestamp = 0L;
	static int byteWriteCount;
	static int loadStage = 0;
	static int auxCount;
	static int callCount;
	static int generateCount;
	static int resetCount2;

	private byte[] sampleBytes;

	static final void resetDefaults() {
		StateNode.applyState(1, HealthBarDef.defaultValue);
	}

	static final void enableAllFlags(int flag) {
		resetCount2++;
		// The inverted test ~i1 > -101 holds exactly while i1 < 100, so entries 0 to 99 of
		// FlagTable.flags are set.
		for (int i1 = 0; ~i1 > -101; i1++) {
			FlagTable.flags[i1] = true;
		}
		// resetDefaults runs for any flag of -31 or above.
		if (flag >= -31)
			resetDefaults();
	}

	public static void clearCache(int flag) {
		platformInfo = null;
		if (flag != 0)
			clearCache(-49);
	}

	public ByteNoiseRenderer() {
		super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
	}

	@Override
	final void writeSample(int flag, int index, byte value) {
		byteWriteCount++;
		// Each sample takes two consecutive bytes starting at index*2, which matches the size
		// generateBytes allocates.
		int i2 = index * 2;
		int i3 = value & 0xff;
		// Java keeps only the low five bits of an int shift count, so both shift counts reduce to
		// 5. Each byte is therefore (3*v)>>5 of the unsigned value. For example, v = 255 gives 765
		// >> 5 = 23 in both bytes.
		this.sampleBytes[i2++] = (byte) (i3 * 3 >> -1690350619);
		this.sampleBytes[i2] = (byte) (3 * i3 >> 1574086533);
		if (flag < 43)
			platformInfo = null;
	}

	final byte[] generateBytes(int width, int mode, int height, int depth) {
		if (mode != -1)
			loadStage = 10;
		// The buffer is reallocated on every call, and writeSample indexes into it. It must
		// therefore exist before any sample is written on this instance.
		this.sampleBytes = new byte[width * height * depth * 2];
		generateCount++;
		renderNoise(width, height, depth, (byte) 127);
		return this.sampleBytes;
	}

	static final void advanceLoadState(byte mode, RenderContext renderContext, DataProvider dataProvider) {
		try {
			int i4 = 52 / ((mode - -79) / 44);
			callCount++;
			if (MinimapRenderer.region != null) {
				// While the region's group is not ready, stage is set to the group progress
				// divided by ten and the call returns. Once ensureGroupByName succeeds, the state
				// is reset and the same call falls straight through into stage 10.
				if (MapLoadState.stage < 10) {
					if (!MinimapRenderer.groupCache.ensureGroupByName(MinimapRenderer.region.name, (byte) -125)) {
						MapLoadState.stage = MinimapRenderer.groupCache.getGroupProgressByName(MinimapRenderer.region.name, 0) / 10;
						return;
					}
					MapRegion.resetState(-37);
					MapLoadState.stage = 10;
				}
				if (MapLoadState.stage == 10) {
					// All four shift pairs reduce to >>6<<6, which rounds each bound down to a
					// multiple of 64. For example, minA = 130 and maxA = 200 give originX 128 and
					// sceneWidth 64 + 192 − 128 = 128.
					MinimapRenderer.regionOriginX = MinimapRenderer.region.minA >> 232257382 << 806186150;
					MinimapRenderer.regionOriginY = MinimapRenderer.region.minB >> 1710245414 << 195100134;
					MinimapRenderer.sceneHeight = 64 + (MinimapRenderer.region.maxB >> 2125040038 << 712267718) + -MinimapRenderer.regionOriginY;
					MinimapRenderer.sceneWidth = 64 + ((MinimapRenderer.region.maxA >> -555586490 << 11129030) + -MinimapRenderer.regionOriginX);
					int[] pos = new int[3];
					int localX = -1;
					int localY = -1;
					// The player's world coordinates are shifted right by 9 (the counts reduce to
					// 9) and added to the base. On success, pos[1] and pos[2] hold the placed
					// position, which is then made scene-local.
					if (MinimapRenderer.region.tryPlace(pos, LocalPlayerHolder.localPlayer.plane, TileEntry.baseX - -(LocalPlayerHolder.localPlayer.worldX >> -405295511), SceneOrigin.baseY + (LocalPlayerHolder.localPlayer.worldY >> -1693150359), 28512)) {
						localX = pos[1] - MinimapRenderer.regionOriginX;
						localY = pos[2] + -MinimapRenderer.regionOriginY;
					}
					// The ~ comparison means localY < sceneHeight. A position inside the scene
					// gets a random jitter of −5 to +4 on each axis. Otherwise a pending selection
					// (currentIndex not −1 and unusedIndex set) is rendered once and both indices
					// are cleared. Failing both, the region's own typeId is rendered.
					if (!NoiseRenderer.busy && localX >= 0 && localX < MinimapRenderer.sceneWidth && localY >= 0 && ~MinimapRenderer.sceneHeight < ~localY) {
						int jitterX = localX + (-5 + (int) (10.0 * Math.random()));
						int jitterY = localY + (-5 + (int) (10.0 * Math.random()));
						SpriteCache.setCount = jitterX;
						CameraState.cameraY = jitterY;
					} else if (~MapSelection.currentIndex != 0 && PathFinder.unusedIndex != -1) {
						MinimapRenderer.region.tryRender(PathFinder.unusedIndex, true, pos, MapSelection.currentIndex);
						PathFinder.unusedIndex = -1;
						MapSelection.currentIndex = -1;
						if (pos != null) {
							CameraState.cameraY = pos[2] - MinimapRenderer.regionOriginY;
							SpriteCache.setCount = -MinimapRenderer.regionOriginX + pos[1];
						}
						NoiseRenderer.busy = false;
					} else {
						// typeId packs two 14-bit values: the low 14 bits and bits 14 to 27,
						// because this shift count reduces to 14.
						MinimapRenderer.region.tryRender(0x3fff & MinimapRenderer.region.typeId, true, pos, 0x3fff & MinimapRenderer.region.typeId >> 2044843534);
						CameraState.cameraY = -MinimapRenderer.regionOriginY + pos[2];
						SpriteCache.setCount = -MinimapRenderer.regionOriginX + pos[1];
					}
					// Zoom is chosen by group: 37 gives 3, 50 gives 4, 75 gives 6, 200 gives 16,
					// and 100 or any other group gives 8. Current and target are always set to the
					// same value.
					if (MinimapRenderer.region.group == 37) {
						WorldMap.zoomCurrent = 3.0F;
						WorldMap.zoomTarget = 3.0F;
					} else if (~MinimapRenderer.region.group == -51) {
						WorldMap.zoomCurrent = 4.0F;
						WorldMap.zoomTarget = 4.0F;
					} else if (MinimapRenderer.region.group != 75) {
						if (MinimapRenderer.region.group != 100) {
							if (~MinimapRenderer.region.group != -201) {
								WorldMap.zoomCurrent = 8.0F;
								WorldMap.zoomTarget = 8.0F;
							} else {
								WorldMap.zoomCurrent = 16.0F;
								WorldMap.zoomTarget = 16.0F;
							}
						} else {
							WorldMap.zoomCurrent = 8.0F;
							WorldMap.zoomTarget = 8.0F;
						}
					} else {
						WorldMap.zoomCurrent = 6.0F;
						WorldMap.zoomTarget = 6.0F;
					}
					// The shift count reduces to 1, which halves the truncated zoom; zoom 8 gives
					// shadeLevel 4.
					MinimapRenderer.shadeLevel = (int) WorldMap.zoomCurrent >> -454270943;
					MinimapRenderer.regionTiles = MapDataCache.allocateRegionData((byte) 77, MinimapRenderer.shadeLevel);
					OverlayState.reset((byte) -111);
					MinimapRenderer.allocateBuffers();
					ActionQueueHolder.actionQueue = new ActionQueue();

					// Each pass moves the offsets by a random step of −2 to +2. X is clamped to
					// [−8, 8], since ~x > 7 means x < −8, and Y is clamped to [−16, 16].
					MinimapRenderer.randomOffsetX += (int) (Math.random() * 5.0) - 2;
					if (~MinimapRenderer.randomOffsetX > 7)
						MinimapRenderer.randomOffsetX = -8;
					if (MinimapRenderer.randomOffsetX > 8)
						MinimapRenderer.randomOffsetX = 8;
					MinimapRenderer.randomOffsetY += -2 + (int) (5.0 * Math.random());
					if (MinimapRenderer.randomOffsetY < -16)
						MinimapRenderer.randomOffsetY = -16;
					if (MinimapRenderer.randomOffsetY > 16)
						MinimapRenderer.randomOffsetY = 16;
					// The shift counts reduce to 2, 10 and 1, so X is passed as (x >> 2) << 10 and
					// Y as y >> 1.
					MinimapRenderer.updateOverlayColors(dataProvider, MinimapRenderer.randomOffsetX >> -1539983774 << 1550518154, MinimapRenderer.randomOffsetY >> 1808602785);
					MinimapRenderer.resourceCache.resize(1024, (byte) 116, 256);
					MinimapRenderer.objectTypeTable.resizeCaches(116, 256, 256);
					MinimapRenderer.objectDefinitionCache.configure(4096, (byte) 97);
					ClientConfig.modelCache.configure(256, (byte) -8);
					MapLoadState.stage = 20;
					return;
				}
				if (MapLoadState.stage == 20) {
					BumpMapManager.periodicSave(true, false);
					// The stage jumps from 20 to 60 here, so stages 21 to 59 are never visited.
					MinimapRenderer.loadRegion(renderContext, MinimapRenderer.randomOffsetX, MinimapRenderer.randomOffsetY);
					MapLoadState.stage = 60;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-44);
					return;
				}
				if (MapLoadState.stage == 60) {
					// If the region has no _staticelements group, an empty ValueTable(0) is used
					// instead. If the group exists but is not ready yet, the call returns with the
					// stage unchanged and tries again on the next call.
					if (MinimapRenderer.groupCache.hasGroup(8933, MinimapRenderer.region.name + "_staticelements")) {
						if (!MinimapRenderer.groupCache.ensureGroupByName(MinimapRenderer.region.name + "_staticelements", (byte) -123)) {
							return;
						}
						MinimapRenderer.keyUtil = DefinitionLoader.loadNamedArray(1, ClientMode.members, MinimapRenderer.groupCache, MinimapRenderer.region.name + "_staticelements");
					} else {
						MinimapRenderer.keyUtil = new ValueTable(0);
					}
					MinimapRenderer.addLocObjects();
					MapLoadState.stage = 70;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-58);
					return;
				}
				if (MapLoadState.stage == 70) {
					// Stages 70 through 88 each build one font, at sizes 11, 12, 14, 17, 19, 22
					// and 26. The ~ tests below match stages 79, 85 and 88.
					ServerChannel.font = new Font(renderContext, 11, true, CanvasHolder.canvas);
					MapLoadState.stage = 73;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-128);
					return;
				}
				if (MapLoadState.stage == 73) {
					LoadSettings.font = new Font(renderContext, 12, true, CanvasHolder.canvas);
					MapLoadState.stage = 76;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-61);
					return;
				}
				if (MapLoadState.stage == 76) {
					FontConfig.font = new Font(renderContext, 14, true, CanvasHolder.canvas);
					MapLoadState.stage = 79;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-69);
					return;
				}
				if (~MapLoadState.stage == -80) {
					StringParser.font = new Font(renderContext, 17, true, CanvasHolder.canvas);
					MapLoadState.stage = 82;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-43);
					return;
				}
				if (MapLoadState.stage == 82) {
					FallbackRenderHelper.font = new Font(renderContext, 19, true, CanvasHolder.canvas);
					MapLoadState.stage = 85;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-61);
					return;
				}
				if (~MapLoadState.stage == -86) {
					EntityUpdater.font = new Font(renderContext, 22, true, CanvasHolder.canvas);
					MapLoadState.stage = 88;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-97);
					return;
				}
				if (~MapLoadState.stage == -89) {
					FontSettings.font = new Font(renderContext, 26, true, CanvasHolder.canvas);
					MapLoadState.stage = 91;
					BumpMapManager.periodicSave(true, false);
					ParameterFilter.clearTables(-70);
					return;
				}
				// Any stage not matched above, normally 91, reaches this point. It builds the size
				// 30 font, completes loading at stage 100 and requests a garbage collection.
				ResourceCache.font = new Font(renderContext, 30, true, CanvasHolder.canvas);
				MapLoadState.stage = 100;
				BumpMapManager.periodicSave(true, false);
				ParameterFilter.clearTables(-101);
				System.gc();
			}
		} catch (RuntimeException runtimeexception) {
			// Any runtime failure is rethrown wrapped with a method tag. The tag records only
			// whether each reference argument was null, not its contents.
			throw ErrorReporter.wrap(runtimeexception, "vca.R(" + mode + ',' + (renderContext != null ? "{...}" : "null") + ',' + (dataProvider != null ? "{...}" : "null") + ')');
		}
	}
}
