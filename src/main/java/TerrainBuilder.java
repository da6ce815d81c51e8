/**
 * Builds the playable scene from per-region map archive data, and also serves as a texture
 * operation that draws tile effects into colour and light grids. prepareScene is meant to be
 * called repeatedly: each call fetches any region blobs still missing, and only once every blob is
 * present and every tile loads does it build the main region. When shadows and extra data allow,
 * it also builds a secondary region, then applies overlays, picks the view plane and evicts
 * archive groups outside the loaded area. On the instance side, readEffects decodes the effect
 * list that applyEffects later draws, and both buildColourGrid and buildLightRow fetch a cached
 * row and then run applyEffects over the grid. The static counters only record how often each
 * method ran.
 */
final class TerrainBuilder extends TextureOperation {
	static ArchiveEntryLoader archiveEntryLoader;
	/**
	 * Each counter in this group is bumped once at the start of its own method: heightGridCalls in
	 * buildColourGrid, loadCount in prepareScene, fillCalls in applyEffects, effectReadCalls in
	 * readEffects and lightRowCalls in buildLightRow.
	 */
	static int heightGridCalls;
	static int loadCount;
	static int fillCalls;
	static int effectReadCalls;

	static int[] scratchInts = new int[13];

	static int lightRowCalls;

	/**
	 * Filled only by readEffects with code 0; while null, applyEffects still sets the index table
	 * and fills the block but draws nothing.
	 */
	private TileEffect[] tileEffects;

	static short[][][] shortGrids;

	/**
	 * Drops the static array and loader references so the garbage collector can reclaim them.
	 */
	public static void releaseStatics(int code) {
		if (code != 20534) {
			releaseStatics(-23);
		}
		archiveEntryLoader = null;
		scratchInts = null;
		shortGrids = (short[][][]) null;
	}

	
	/**
	 * Sets ScriptEvent.minIndex to 1 while archive files are still missing and to 2 while tile
	 * placement is incomplete, so the caller can retry; the build below runs only when both checks
	 * pass, and reset is forwarded to finishBuild and removeGroupByName.
	 */
	static final void prepareScene(boolean reset) {
		loadCount++;
		BumpMapManager.periodicSave(false, false);
		LoadProgress.failureCount = 0;
		// A miss sets ready to 0 but the loop keeps going, so one pass requests every missing file
		// and counts each miss in failureCount.
		int ready = 1;
		// The ~ comparison means idx < terrainData.length; every other per-region array is indexed
		// with the same idx and must be at least as long.
		for (int idx = 0; ~TerrainFiles.terrainData.length < ~idx; idx++) {
			// An id of -1 marks an empty slot; data already fetched by an earlier call is kept, so
			// only null entries are requested again.
			if (DisplayConfig.terrainIds[idx] != -1 && TerrainFiles.terrainData[idx] == null) {
				TerrainFiles.terrainData[idx] = MapArchive.cache.getFileData(
						DisplayConfig.terrainIds[idx], -23360, 0);
				if (TerrainFiles.terrainData[idx] == null) {
					LoadProgress.failureCount++;
					ready = 0;
				}
			}
			if (PoolState.queuedIds[idx] != -1 && ArchiveGroup.overlayData[idx] == null) {
				ArchiveGroup.overlayData[idx] = MapArchive.cache.getDecodedFile(
						PoolState.queuedIds[idx], PoolState.queuedParams[idx], 0, 2);
				if (ArchiveGroup.overlayData[idx] == null) {
					ready = 0;
					LoadProgress.failureCount++;
				}
			}
			if (LoadResult.auxIds[idx] != -1 && OffsetTable.auxData[idx] == null) {
				OffsetTable.auxData[idx] = MapArchive.cache
						.getFileData(LoadResult.auxIds[idx], -23360, 0);
				if (OffsetTable.auxData[idx] == null) {
					LoadProgress.failureCount++;
					ready = 0;
				}
			}
			if (AttributeTable.extraIds[idx] != -1 && OverlayStore.overlayBlobs[idx] == null) {
				OverlayStore.overlayBlobs[idx] = MapArchive.cache
						.getFileData(AttributeTable.extraIds[idx], -23360, 0);
				if (OverlayStore.overlayBlobs[idx] == null) {
					ready = 0;
					LoadProgress.failureCount++;
				}
			}
			// The whole mapIds array may be null; the ~ test means the entry is not -1.
			if (ConfigSub.mapIds != null && BitMasks.landscapeData[idx] == null && ~ConfigSub.mapIds[idx] != 0) {
				BitMasks.landscapeData[idx] = MapArchive.cache.getDecodedFile(
						ConfigSub.mapIds[idx], PoolState.queuedParams[idx], 0, 2);
				if (BitMasks.landscapeData[idx] == null) {
					LoadProgress.failureCount++;
					ready = 0;
				}
			}
		}
		// Static elements are loaded once: from the named "_staticelements" group when it exists,
		// otherwise as an empty ValueTable(0) so the lookup is not repeated; a group that exists
		// but cannot be ensured counts as a failure.
		if (ChannelRegistry.staticElements == null) {
			if (AttributeTable.mapDescriptor != null
					&& MapArchive.cache.hasGroup(8933,
					AttributeTable.mapDescriptor.name + "_staticelements")) {
				if (MapArchive.cache.ensureGroupByName(
						AttributeTable.mapDescriptor.name + "_staticelements", (byte) -122)) {
					ChannelRegistry.staticElements = DefinitionLoader.loadNamedArray(1, ClientMode.members,
							MapArchive.cache, AttributeTable.mapDescriptor.name
									+ "_staticelements");
				} else {
					LoadProgress.failureCount++;
					ready = 0;
				}
			} else {
				ChannelRegistry.staticElements = new ValueTable(0);
			}
		}
		if (ready == 0) {
			ScriptEvent.minIndex = 1;
		} else {
			boolean allReady = true;
			LoadStats.loadedCount = 0;
			for (int idx = 0; TerrainFiles.terrainData.length > idx; idx++) {
				byte[] overlay = ArchiveGroup.overlayData[idx];
				if (overlay != null) {
					// Java masks the shift count to five bits, so this is >> 8: the upper bits
					// hold the region x and the low byte the region y, each scaled by 64 tiles.
					// Example: coords 0x3132 with baseX 3072 gives px = 49*64 - 3072 = 64.
					int px = -TileEntry.baseX + 64 * (RegionCoords.regionCoords[idx] >> 1371125672);
					int py = (RegionCoords.regionCoords[idx] & 0xff) * 64 - SceneOrigin.baseY;
					if (RenderMode.mode != 0) {
						px = 10;
						py = 10;
					}
					// The &= keeps loading every blob even after one fails, but one false result
					// holds allReady false.
					allReady &= TileLoader.loadTile(px, py, overlay, MapSize.regionWidth,
							PlaneLimits.regionHeight, (byte) 83);
				}
				byte[] blob = OverlayStore.overlayBlobs[idx];
				if (blob != null) {
					// The masked shift is again >> 8, the same packing as the overlay branch
					// above.
					int px = (RegionCoords.regionCoords[idx] >> 1838155400) * 64 + -TileEntry.baseX;
					int py = -SceneOrigin.baseY + (RegionCoords.regionCoords[idx] & 0xff) * 64;
					if (RenderMode.mode != 0) {
						py = 10;
						px = 10;
					}
					allReady &= TileLoader.loadTile(px, py, blob, MapSize.regionWidth,
							PlaneLimits.regionHeight, (byte) 125);
				}
			}
			if (!allReady) {
				ScriptEvent.minIndex = 2;
			} else {
				// The 100% message is drawn only when an earlier call left a non-zero stage in
				// minIndex.
				if (ScriptEvent.minIndex != 0) {
					RectangleRenderer.drawMessageBox(true, MessageFonts.font,
							DisplayList.renderContext, DefinitionCopier.fontFace, true,
							AmountUnits.instance.getText(
									ClientConfig2.languageId, (byte) 82)
									+ "<br>(100%)");
				}
				RenderStateBase.reset(-124);
				ModelBuilder2.resetAllCaches(0);
				ReflectiveHolder.flushQueuedEntries(52);
				boolean hasExtra = false;
				// The ~ test means slot 22 equals 2; hasExtra becomes true only with shadow
				// support, that setting, and at least one region holding extra or aux data.
				if (DisplayList.renderContext.supportsShadows()
						&& ~SettingsHolder.settings.slot22Setting.getValue((byte) -127) == -3) {
					for (int idx = 0; ~idx > ~TerrainFiles.terrainData.length; idx++) {
						if (OverlayStore.overlayBlobs[idx] != null || OffsetTable.auxData[idx] != null) {
							hasExtra = true;
							break;
						}
					}
				}
				int layer;
				if (SettingsHolder.settings.slot16Setting.getValue((byte) -126) == 1) {
					layer = ViewTables.sideTable[SpriteVariant.noTileIndex];
				} else {
					layer = LineGenerator.sideTableB[SpriteVariant.noTileIndex];
				}
				// Bloom support raises the chosen layer value by one, e.g. a table value of 3
				// becomes 4.
				if (DisplayList.renderContext.supportsBloom()) {
					layer++;
				}
				// The final argument is true only when getMaxLights() returns more than 0.
				RegionBounds.initScene(DisplayList.renderContext, ViewportState.viewId, 9, 4,
						MapSize.regionWidth, PlaneLimits.regionHeight, layer, hasExtra,
						~DisplayList.renderContext.getMaxLights() < -1);
				TheoraDecoder.setTrackIndex(SceneLoader.currentTrack);
				// The ~ test means track 0, which clears the font instead of setting it.
				if (~SceneLoader.currentTrack == -1) {
					DisplaySub2.setFont(null);
				} else {
					DisplaySub2.setFont(SceneHelper2.fontFace);
				}
				for (int plane = 0; ~plane > -5; plane++) {
					SceneEntity.collisionMaps[plane].resetFlags(-105);
				}
				BufferUsage.clearRegionBytes(124);
				PingWorker.clearPendingEntries(false, 8);
				CharEventNode.resetTables(116);
				AbstractModelRenderer.cache = null;
				GlBufferObjectSub2.flushed = false;
				RenderStateBase.reset(-92);
				// Requests a collection after the caches above are dropped and before the new
				// regions are allocated.
				System.gc();
				BumpMapManager.periodicSave(true, false);
				ScopeConstants.setShutdownFlag(-125);
				ColorTables.renderFlags = SettingsHolder.settings.slot3Setting
						.getValue((byte) -126);
				HighDetailObject.lowMemoryFlag = ClientConfig3.maxMemoryMb >= 96;
				// The ~ tests here mean slot 22 equals 2, slot 10 equals 1 and slot 4 equals 1.
				ChannelRegistry.flagSet1 = ~SettingsHolder.settings.slot22Setting
						.getValue((byte) -123) == -3;
				LinkedNode.detailEnabled = ~SettingsHolder.settings.slot10Setting
						.getValue((byte) -127) == -2;
				TerrainOption.lastStatus = SettingsHolder.settings.slot11Setting
						.getValue((byte) -123) == 1 ? -1 : OffsetState.offsetCounter;
				TerrainSettings.blendTerrain = SettingsHolder.settings.slot6Setting
						.getValue((byte) -122) == 1;
				PlaneOptions.allPlanes = ~SettingsHolder.settings.slot4Setting
						.getValue((byte) -121) == -2;
				TerrainUtils.currentRegion = new SceneRegion(4, MapSize.regionWidth,
						PlaneLimits.regionHeight, false);
				// A non-zero render mode builds through SceneBuilder and mode 0 through
				// NodeCursor; the same split is repeated for the secondary region and for
				// overlays.
				if (RenderMode.mode != 0) {
					SceneBuilder.buildScene(TerrainFiles.terrainData, -1,
							TerrainUtils.currentRegion);
				} else {
					NodeCursor.loadRegionTiles(TerrainFiles.terrainData, -20557,
							TerrainUtils.currentRegion);
				}
				// Both masked shifts are >> 4, so width and height are divided by 16, e.g. 104
				// becomes 6.
				RendererSub2.configure(MapSize.regionWidth >> -227034588, (byte) -87,
						PlaneLimits.regionHeight >> -959848028);
				CacheRefresher.refresh(-1087940572);
				// The secondary region has one plane and is built from auxData; its heights feed
				// the main region's renderLandscape below, so it must be finished first.
				if (hasExtra) {
					MenuLookup.setBusy(true);
					RegionOutputStream.secondaryRegion = new SceneRegion(1,
							MapSize.regionWidth, PlaneLimits.regionHeight, true);
					if (~RenderMode.mode != -1) {
						SceneBuilder.buildScene(OffsetTable.auxData, -1,
								RegionOutputStream.secondaryRegion);
						BumpMapManager.periodicSave(true, false);
					} else {
						NodeCursor.loadRegionTiles(OffsetTable.auxData, -20557,
								RegionOutputStream.secondaryRegion);
						BumpMapManager.periodicSave(true, false);
					}
					RegionOutputStream.secondaryRegion.addHeightOffsets(1,
							TerrainUtils.currentRegion.heights[0], 0);
					RegionOutputStream.secondaryRegion.renderLandscape((int[][][]) null,
							DisplayList.renderContext, (byte) 15, null);
					MenuLookup.setBusy(false);
				}
				// The main region receives secondary heights only when hasExtra built that region,
				// and null otherwise.
				TerrainUtils.currentRegion.renderLandscape(hasExtra ? RegionOutputStream.secondaryRegion.heights : (int[][][]) null, DisplayList.renderContext, (byte) 15, SceneEntity.collisionMaps);
				if (RenderMode.mode != 0) {
					BumpMapManager.periodicSave(true, false);
					ProviderRegistry.loadOverlays(ArchiveGroup.overlayData, (byte) 114,
							TerrainUtils.currentRegion);
				} else {
					BumpMapManager.periodicSave(true, false);
					OverlayLoader.applyOverlays(TerrainUtils.currentRegion, (byte) 56,
							ArchiveGroup.overlayData);
					if (BitMasks.landscapeData != null) {
						EffectSub6Sub1.spawnSubObjects((byte) 96);
					}
				}
				ModelBuilder2.resetAllCaches(0);
				if (ClientConfig3.maxMemoryMb < 96) {
					CullingSetup.applyCulling(true);
				}
				BumpMapManager.periodicSave(true, false);
				TerrainUtils.currentRegion.buildAll(DisplayList.renderContext,
						!hasExtra ? null : DefaultLayers.sprites[0], null, 84);
				TerrainUtils.currentRegion.finishBuild(reset,
						DisplayList.renderContext, 121);
				BumpMapManager.periodicSave(true, false);
				// The secondary region gets its overlays and build only after the main region's
				// finishBuild, using overlayBlobs rather than overlayData.
				if (hasExtra) {
					MenuLookup.setBusy(true);
					BumpMapManager.periodicSave(true, false);
					if (~RenderMode.mode != -1) {
						ProviderRegistry.loadOverlays(OverlayStore.overlayBlobs, (byte) 93,
								RegionOutputStream.secondaryRegion);
					} else {
						OverlayLoader.applyOverlays(RegionOutputStream.secondaryRegion, (byte) -94,
								OverlayStore.overlayBlobs);
					}
					ModelBuilder2.resetAllCaches(0);
					BumpMapManager.periodicSave(true, false);
					RegionOutputStream.secondaryRegion.buildAll(DisplayList.renderContext,
							null, ModelBuilder.minimapSprites[0], 45);
					RegionOutputStream.secondaryRegion.finishBuild(true,
							DisplayList.renderContext, 100);
					BumpMapManager.periodicSave(true, reset);
					MenuLookup.setBusy(false);
				}
				LoaderUtil.setPriority(-1);
				int topPlane = TerrainUtils.currentRegion.highestPlane;
				// These two checks clamp topPlane into [baseZOffset - 1, baseZOffset]. Examples:
				// highestPlane 3 with baseZOffset 1 gives 1, and highestPlane 0 with baseZOffset 2
				// gives 1.
				if (~ClientState.baseZOffset > ~topPlane) {
					topPlane = ClientState.baseZOffset;
				}
				if (~topPlane > ~(-1 + ClientState.baseZOffset)) {
					topPlane = ClientState.baseZOffset - 1;
				}
				if (SettingsHolder.settings.slot11Setting.getValue((byte) -122) == 0) {
					Display.setViewPlane(topPlane);
				} else {
					Display.setViewPlane(0);
				}
				// Runs for every tile of all four planes, e.g. 4 * 104 * 104 = 43264 refresh calls
				// for a 104-square region.
				for (int plane = 0; ~plane > -5; plane++) {
					for (int tx = 0; tx < MapSize.regionWidth; tx++) {
						for (int ty = 0; ~PlaneLimits.regionHeight < ~ty; ty++) {
							KeyInput.refreshGroundItems(plane, ty, tx, (byte) 30);
						}
					}
				}
				FrameUtils.flushFrame(-108);
				RenderStateBase.reset(-44);
				SpriteSub3Helper.processPendingSprites(0);
				ModelBuilder2.resetAllCaches(0);
				LocationModelCache.renderOverlay(-2);
				if (StatusProbe.frame != null && GameCaches.activeConnection != null
						&& ~ClientState.pendingCount == -12) {
					SpriteEntity.tickCount++;
					OutgoingEntry entry = NodeQueue.createSoundEntry(EffectSub4.soundTemplate, true,
							SessionState.current);
					entry.buffer.putIntBE(1057001181, -118);
					RenderState2.finishPendingTask(entry, -26);
				}
				if (~RenderMode.mode == -1) {
					// The shifts are >> 4. Example: lastValue 400 and width 104 give minX = (400 -
					// 6) / 8 = 49 and maxX = 406 / 8 = 50.
					int minX = (RenderState2.lastValue
							+ -(MapSize.regionWidth >> -1883036380)) / 8;
					int maxX = (RenderState2.lastValue
							- -(MapSize.regionWidth >> 420065316)) / 8;
					int minY = (-(PlaneLimits.regionHeight >> 1095053508)
							+ SpriteEntity.spareCounter) / 8;
					int maxY = ((PlaneLimits.regionHeight >> -145799740) + SpriteEntity.spareCounter) / 8;
					// Flag map and landscape groups in the ring just outside the loaded area
					for (int gx = -1 + minX; gx <= 1 + maxX; gx++) {
						for (int gy = minY - 1; gy <= 1 + maxY; gy++) {
							// The first ~ test means gx < minX; the condition is true only outside
							// the [minX, maxX] by [minY, maxY] rectangle, so groups inside it are
							// kept.
							if (~minX < ~gx || gx > maxX || gy < minY || ~gy < ~maxY) {
								MapArchive.cache.removeGroupByName(false, "m" + gx + "_" + gy);
								MapArchive.cache.removeGroupByName(reset, "l" + gx + "_" + gy);
							}
						}
					}
				}
				// pendingCount 4 opens menu 3 and 8 opens menu 7; any other value opens menu 10
				// and, with a connection, also sends a sound entry.
				if (ClientState.pendingCount != 4) {
					if (~ClientState.pendingCount != -9) {
						MenuOpener.open(10, (byte) -83);
						if (GameCaches.activeConnection != null) {
							RenderState2.finishPendingTask(NodeQueue.createSoundEntry(EffectSub8.soundTemplate2, true, SessionState.current), -86);
						}
					} else {
						MenuOpener.open(7, (byte) -127);
					}
				} else {
					MenuOpener.open(3, (byte) -84);
				}
				HealthBarDefs.releaseSelection(18);
				WorldMap.enterRegion();
				RenderStateBase.reset(-82);
				ParameterFilter.clearTables(-47);
				RenderStateBaseSub2.rebuildRequested = true;
				// Logs the elapsed time once, then clears the flag so later loads are not timed.
				if (HealthBarDef.timingEnabled) {
					GlBufferObjectSub2Helper.logMessage(-79, "Took: "
							+ (-LoadingTimer.startTime + SystemUtils.currentTime((byte) 81)) + "ms");
					HealthBarDef.timingEnabled = false;
				}
			}
		}
	}

	public TerrainBuilder() {
		super(0, true);
	}

	@Override
	final int[][] buildColourGrid(int index, int rowIndex) {
		heightGridCalls++;
		// Any rowIndex other than 2 discards tileEffects before they are drawn, and they stay null
		// for later calls until readEffects reads a new list.
		int[][] grid = sourceBuffer.row(index);
		if (rowIndex != 2) {
			tileEffects = null;
		}
		// Channel splitting happens only for buffers with planes; otherwise the row is returned
		// untouched.
		if (sourceBuffer.hasPlanes) {
			int gridSize = Display.gridSize;
			int[][] colours = new int[TextureDimensions.resetCount][gridSize];
			int[][][] planes = sourceBuffer.allRows();
			applyEffects((byte) 51, colours);
			for (int p = 0; TextureDimensions.resetCount > p; p++) {
				int[] row = colours[p];
				int[][] plane = planes[p];
				int[] channel0 = plane[0];
				int[] channel1 = plane[1];
				int[] channel2 = plane[2];
				// Split each packed RGB colour into three channels, each shifted left by four bits
				for (int x = 0; x < Display.gridSize; x++) {
					int v = row[x];
					// The masked shifts are << 4, >> 4 and >> 12. Example: v = 0x123456 gives
					// channel2 0x560, channel1 0x340 and channel0 0x120.
					channel2[x] = BitUtils2.and(4080, v << 1834817284);
					channel1[x] = BitUtils2.and(v, 65280) >> 985366308;
					channel0[x] = BitUtils2.and(4080, v >> 1356429388);
				}
			}
		}
		return grid;
	}

	@Override
	final void readEffects(int code, byte level, Buffer buffer) {
		// Code 0 reads the effect list and code 1 reads one byte that sets monochrome when it
		// equals 1; other codes read nothing.
		if (~code == -1) {
			// The first byte gives the count (0 to 255). Each entry then begins with a type byte:
			// 0, 1, 2 and 3 pick one of four readers, and any other type leaves that slot null.
			tileEffects = new TileEffect[buffer.getUnsignedByte(255)];
			for (int n = 0; tileEffects.length > n; n++) {
				int type = buffer.getUnsignedByte(255);
				if (~type != -1) {
					if (~type != -2) {
						if (~type != -3) {
							if (~type == -4) {
								tileEffects[n] = CollisionMap
										.readCollisionEffect(buffer, -4008);
							}
						} else {
							tileEffects[n] = ObjectDefinition
									.readConfig(-1, buffer);
						}
					} else {
						tileEffects[n] = DisplaySub2
								.readSetting(buffer, (byte) 8);
					}
				} else {
					tileEffects[n] = NativeResource.readEntry(3, buffer);
				}
			}
		} else if (~code == -2) {
			monochrome = ~buffer.getUnsignedByte(255) == -2;
		}
		effectReadCalls++;
		// A level of 45 or less also drops the shared archive loader.
		if (level <= 45) {
			archiveEntryLoader = null;
		}
	}

	@Override
	final int[] buildLightRow(int index, byte level) {
		lightRowCalls++;
		// The requested row is fetched before effects are applied to all cached rows, and effects
		// run only when the cache reports needsEffects.
		int[] row = rowCache.row(index);
		int probe = 70 % ((level - 27) / 49);
		if (rowCache.needsEffects) {
			applyEffects((byte) 51, rowCache.allRows());
		}
		return row;
	}

	/**
	 * Each effect's regionY and regionZ pick its drawing: regionY < 0 with regionZ >= 0 draws
	 * rotated, regionY < 0 with regionZ < 0 draws nothing, regionY >= 0 with regionZ >= 0 draws
	 * scaled, and regionY >= 0 with regionZ < 0 draws transformed.
	 */
	private final void applyEffects(byte mode, int[][] grid) {
		fillCalls++;
		int gridSize = Display.gridSize;
		int planeCount = TextureDimensions.resetCount;
		TiledSpriteTextureOperation.setIndexTable(mode ^ 0x25de, grid);
		TerrainUtils.fillBlock(0, ValueStateSub4.baseCoord, SceneState.count, 50, 0);
		if (tileEffects != null) {
			for (int i = 0; tileEffects.length > i; i++) {
				TileEffect effect = tileEffects[i];
				int kind = effect.regionY;
				int param = effect.regionZ;
				if (~kind > -1) {
					if (param >= 0) {
						effect.drawRotated((byte) 127, gridSize, planeCount);
					}
				} else if (param >= 0) {
					effect.drawScaled(planeCount, gridSize, (byte) -115);
				} else {
					effect.drawTransformed(gridSize, planeCount, 118);
				}
			}
		}
		// Both callers in this class pass 51, so those calls never clear the loader here.
		if (mode != 51) {
			archiveEntryLoader = null;
		}
	}
}
