/*
 * Wraps one OpenGL renderbuffer object. The constructors create it and allocate single-sample or
 * multisample storage, attachToFramebuffer and unbind record and clear one framebuffer attachment,
 * and releaseResources gives the name and its byte size back to the owning GlToolkit, from
 * finalize as well. The same file holds renderScene, a static frame routine. It clamps a tile
 * window around the view centre, fills visibility grids in shared static fields, runs light
 * updates and optional render passes, and draws the tiles. It then restores any grids it swapped
 * out.
 */
import jaggl.OpenGL;

final class Renderbuffer extends CachedResource implements Releasable {
	/**
	 * pass and fullRedraw go only to the light updates. terrainData, sceneIndex, sceneFlags,
	 * cullMask, detailLevel and renderFlag go to TileRenderer.renderTiles. The shadowsEnabled
	 * argument is copied into RecordCodec.shadowsEnabled and selects per-tile grid queries (true)
	 * or an all-visible fallback grid (false).
	 */
	static final void renderScene(int pass, int worldX, int plane, int worldY,
	                              byte[][][] terrainData, int[] heightValues, int[] weightValues,
	                              int[] levelValues, int[] offsetValues, int[] indexValues, int sceneIndex,
	                              byte sceneFlags, int dsdt, int dtdx, boolean fullRedraw,
	                              boolean shadowsEnabled, int cullMask, int detailLevel,
	                              boolean renderFlag) {
        SceneCache.cacheValid = true;
        LightState.hasLights = DisplayList.renderContext.getLightCount() > 0;
        RecordCodec.shadowsEnabled = shadowsEnabled;
        // World coordinates become tile coordinates by a right shift; with a tileShift of 7,
        // worldX 3200 gives tile 25.
        OriginEffect.originOffset = worldX >> EventTypeTable.tileShift;
        ViewOrigin.originOffsetY = worldY >> EventTypeTable.tileShift;
        TextureDescriptor.uploadCount = worldX;
        LabelOverlayRenderer.unusedMode = worldY;
        PlaneState.plane = plane;
        // The window's low edge is the centre minus viewRadius, clamped at 0, with the clipped
        // amount kept. Example: centre 3, radius 10 gives -7, so overflowX becomes 7 and minX 0.
        ArgChecks.minX = OriginEffect.originOffset - EntityDefSub1.viewRadius;
        if (ArgChecks.minX < 0) {
            ClampX.overflowX = -ArgChecks.minX;
            ArgChecks.minX = 0;
        } else {
            ClampX.overflowX = 0;
        }
        SceneBounds.minY = ViewOrigin.originOffsetY - EntityDefSub1.viewRadius;
        if (SceneBounds.minY < 0) {
            GlTextureSet.lastResolvedSetting = -SceneBounds.minY;
            SceneBounds.minY = 0;
        } else {
            GlTextureSet.lastResolvedSetting = 0;
        }
        // The high edges are clamped to the map size itself, so they act as exclusive limits.
        SceneState.mode = OriginEffect.originOffset + EntityDefSub1.viewRadius;
        if (SceneState.mode > MapBounds.width) {
            SceneState.mode = MapBounds.width;
        }
        ResourceFiles.readStatus = ViewOrigin.originOffsetY + EntityDefSub1.viewRadius;
        if (ResourceFiles.readStatus > MapSize.sizeY) {
            ResourceFiles.readStatus = MapSize.sizeY;
        }
        // Keep the current grids so they can be restored once the fallback grid has been used
        boolean[][] savedEdges = ModelTransform.visibleGrid;
        boolean[][] savedTiles = ViewState3.blocked;
        if (RecordCodec.shadowsEnabled) {
            // The grid is 2 * viewRadius + 2 samples on each side. Sample (row, col) sits at tile
            // (centre - viewRadius + row, centre - viewRadius + col).
            for (int row = 0; row < EntityDefSub1.viewRadius + EntityDefSub1.viewRadius
                    + 2; row++) {
                // prevValue and curValue hold this row's samples at col - 1 and col, while
                // ValueStateSub9.values still holds the previous row. Together they give the four
                // corners of one cell.
                int prevValue = 0;
                int curValue = 0;
                for (int col = 0; col < EntityDefSub1.viewRadius + EntityDefSub1.viewRadius
                        + 2; col++) {
                    // Writing back only the value two columns behind keeps values[col - 1] and
                    // values[col] holding the previous row until the corner test below has read
                    // them.
                    if (col > 1) {
                        ValueStateSub9.values[col - 2] = prevValue;
                    }
                    prevValue = curValue;
                    int worldTileX = OriginEffect.originOffset
                            - EntityDefSub1.viewRadius + row;
                    int worldTileY = ViewOrigin.originOffsetY
                            - EntityDefSub1.viewRadius + col;
                    if (worldTileX >= 0 && worldTileY >= 0
                            && worldTileX < MapBounds.width
                            && worldTileY < MapSize.sizeY) {
                        int x0 = worldTileX << EventTypeTable.tileShift;
                        int z0 = worldTileY << EventTypeTable.tileShift;
                        // The probe is a vertical segment at the tile corner. It runs from below
                        // the last minimap layer's sampled height up to the first layer's height
                        // plus heightOffset. That first layer comes from DefaultLayers.sprites
                        // when present, otherwise from the first minimap sprite.
                        int yLow = ModelBuilder.minimapSprites[ModelBuilder.minimapSprites.length - 1]
                                .sampleCorner(-107, worldTileX, worldTileY)
                                - (1000 << (EventTypeTable.tileShift - 7));
                        int yHigh;
                        if (DefaultLayers.sprites != null) {
                            yHigh = DefaultLayers.sprites[0]
                                    .sampleCorner(-100, worldTileX, worldTileY)
                                    + OffsetConfig.heightOffset;
                        } else {
                            yHigh = ModelBuilder.minimapSprites[0]
                                    .sampleCorner(-94, worldTileX, worldTileY)
                                    + OffsetConfig.heightOffset;
                        }
                        // A non-negative cullMask passes the mask along with the segment. The same
                        // sign also decides below whether the scene tables are installed.
                        if (cullMask >= 0) {
                            curValue = DisplayList.renderContext.r(x0, yLow, z0,
                                    x0, yHigh, z0, cullMask);
                        } else {
                            curValue = DisplayList.renderContext.JA(x0, yLow, z0,
                                    x0, yHigh, z0);
                        }
                        ViewState3.blocked[row][col] = curValue == 0;
                    } else {
                        // Off-map samples use -1, with all bits set, so they never zero the AND of
                        // a corner by themselves (-1 & x == x), and they are never marked blocked.
                        curValue = -1;
                        ViewState3.blocked[row][col] = false;
                    }
                    // A corner is visible unless all four surrounding samples are occluded
                    if (row > 0 && col > 0) {
                        int combined = ValueStateSub9.values[col - 1] & ValueStateSub9.values[col]
                                & prevValue & curValue;
                        ModelTransform.visibleGrid[row - 1][col - 1] = combined == 0;
                    }
                }
                // The last two samples of the row are stored here because the loop's delayed write
                // never reaches them. The next row then sees a complete previous row.
                ValueStateSub9.values[EntityDefSub1.viewRadius + EntityDefSub1.viewRadius] = prevValue;
                ValueStateSub9.values[EntityDefSub1.viewRadius + EntityDefSub1.viewRadius + 1] = curValue;
            }
            // With a mask the scene cache is marked invalid. Without one, the five value tables
            // are installed before updateScene reads them.
            if (cullMask >= 0) {
                SceneCache.cacheValid = false;
            } else {
                HeightTable.values = heightValues;
                WeightTable.values = weightValues;
                LevelTable.values = levelValues;
                OffsetTable.values = offsetValues;
                IndexTable.values = indexValues;
                SceneUpdater.updateScene(DisplayList.renderContext, sceneIndex, (byte) -114);
            }
        } else {
            // The fallback grid is allocated once, reset to all true on every call, and used for
            // both grids. The window then spans the whole map.
            if (TileRenderState.fallbackVisibility == null) {
                TileRenderState.fallbackVisibility = new boolean[MapBounds.width
                        + MapBounds.width + 1][MapSize.sizeY + MapBounds.width + 1];
            }
            for (int row = 0; row < TileRenderState.fallbackVisibility.length; row++) {
                for (int col = 0; col < TileRenderState.fallbackVisibility[0].length; col++) {
                    TileRenderState.fallbackVisibility[row][col] = true;
                }
            }
            ViewState3.blocked = TileRenderState.fallbackVisibility;
            ModelTransform.visibleGrid = TileRenderState.fallbackVisibility;
            ArgChecks.minX = 0;
            SceneBounds.minY = 0;
            SceneState.mode = MapBounds.width;
            ResourceFiles.readStatus = MapSize.sizeY;
            SceneCache.cacheValid = false;
        }
        DrawHelper.applyState(DisplayList.renderContext, 34037);
        // Each queued entry is activated and unlinked, so it is handled only once.
        if (!RenderDistance.subscriptionList.closed) {
            NodeQueue queue = RenderDistance.subscriptionList.nodes;
            for (ActiveEffect entry = (ActiveEffect) queue.firstCursor(64); entry != null; entry = (ActiveEffect) queue.nextCursor((byte) -26)) {
                entry.setActive(true);
                entry.unlink(true);
            }
        }
        if (LightState.hasLights) {
            // Only the first resetMarker shader effects receive the light update.
            for (int slot = 0; slot < ShuffledIdGroup.resetMarker; slot++) {
                ViewportManager.shaderEffects[slot].updateLightAngle(pass, 2, fullRedraw);
            }
        }
        if (MultiLevelFlag.multiLevel) {
            DecodedRecord.savedState = DisplayList.renderContext.E();
            DisplayList.renderContext
                    .K(CachedRandomFile.viewportBounds);
            // The viewport width is split into defaultWeight slices, and each inner boundary gets
            // its own stored offset. Example: bounds 0 and 800 with defaultWeight 4 give step 200
            // and boundaries 200, 400 and 600 plus offsets.
            int step = (CachedRandomFile.viewportBounds[2] - CachedRandomFile.viewportBounds[0])
                    / RenderPartition.defaultWeight;
            for (int idx = 0; idx < RenderPartition.defaultWeight - 1; idx++) {
                ScratchHolder.buffer[idx] = (step * (idx + 1))
                        + ObjectTypeTable.buffer[idx];
            }
            for (int passIndex = 0; passIndex < PassHolder.passes.length; passIndex++) {
                PassHolder.passes[passIndex].execute();
            }
        }
        // When passVolumes exists, an extra tile pass with the first flag true runs on a cleared
        // framebuffer. It is bracketed by setBusy(true) and setBusy(false), and by endFrame. The
        // normal pass below always runs.
        if (RenderSession.passVolumes != null) {
            if (MultiLevelFlag.multiLevel) {
                PassRunner.applyPass(0);
            }
            MenuLookup.setBusy(true);
            DisplayList.renderContext.clearFramebuffer(-1,
                    1583160, 40, 127);
            TileRenderer.renderTiles(true, terrainData, sceneIndex, sceneFlags,
                    cullMask, detailLevel, renderFlag);
            if (MultiLevelFlag.multiLevel) {
                WorkerPool.runWorkerPool();
            }
            DisplayList.renderContext.endFrame();
            MenuLookup.setBusy(false);
        }
        TileRenderer.renderTiles(false, terrainData, sceneIndex, sceneFlags, cullMask,
                detailLevel, renderFlag);
        if (MultiLevelFlag.multiLevel) {
            // Restores the per-tile visibility saved after the previous worker run before the
            // passes run again; after the next worker run it is saved back.
            for (int row = 0; row < HealthBarDef.tileCount; row++) {
                ConfigDefinition.visibility[row] = WorkerPool.savedVisibility[row];
            }
            PassRunner.applyPass(0);
            for (int passIndex = 0; passIndex < PassHolder.passes.length; passIndex++) {
                PassHolder.passes[passIndex].execute();
            }
        }
        if (MultiLevelFlag.multiLevel) {
            WorkerPool.runWorkerPool();
            for (int row = 0; row < HealthBarDef.tileCount; row++) {
                WorkerPool.savedVisibility[row] = ConfigDefinition.visibility[row];
            }
            // With two slices, the first boundary moves one unit toward the slice whose timestamp
            // is larger, staying inside the viewport bounds. Equal timestamps leave it alone.
            // Example: timestamps 5 and 9 with boundary 400 raise the offset by 1, giving 401 on
            // the next frame.
            if (ViewportState.countB == 2) {
                if (RenderQueue.timestamps[0] < RenderQueue.timestamps[1]) {
                    if (ScratchHolder.buffer[0] + ObjectTypeTable.buffer[0] < CachedRandomFile.viewportBounds[2]) {
                        ObjectTypeTable.buffer[0]++;
                    }
                } else if (RenderQueue.timestamps[0] > RenderQueue.timestamps[1]) {
                    if (ScratchHolder.buffer[0] + ObjectTypeTable.buffer[0] > CachedRandomFile.viewportBounds[0]) {
                        ObjectTypeTable.buffer[0]--;
                    }
                }
            }
        }
        // Only the fallback path replaced the grid references, so only that path puts the saved
        // arrays back. The query path wrote into them in place.
        if (!RecordCodec.shadowsEnabled) {
            ModelTransform.visibleGrid = savedEdges;
            ViewState3.blocked = savedTiles;
        }
        SceneRefresher.resetCaches();
	}
	static int finalizeCount;
	static int releaseCount;
	static int bindCount;
	static int createdCount;
	static int disposeCount;
	private GlToolkit glContext;
	int width;
	private int byteSize;
	private int format;
	/**
	 * -1 in both fields means not attached; attachToFramebuffer sets them and unbind resets them.
	 */
	private int attachTarget = -1;

	private int attachPoint = -1;
	int height;
	private int renderbufferId;

	/**
	 * The new name is read through the shared scratchInts array straight after generation, and the
	 * renderbuffer is left bound. byteSize is width * height * bytes per pixel for the format; 256
	 * x 256 at 4 bytes gives 262144.
	 */
	Renderbuffer(GlToolkit glContext, int format, int width, int height) {
		this.height = height;
		this.format = format;
		this.glContext = glContext;
		this.width = width;
		OpenGL.glGenRenderbuffersEXT(1, SynthEnvelopeSettings.scratchInts, 0);
		this.renderbufferId = SynthEnvelopeSettings.scratchInts[0];
		OpenGL.glBindRenderbufferEXT(36161, this.renderbufferId);
		OpenGL.glRenderbufferStorageEXT(36161, this.format, this.width, this.height);
		this.byteSize = this.width
				* (this.height * this.glContext.getFormatSize(this.format, (byte) -97));
	}

	/**
	 * Same byteSize formula as the single-sample constructor; the sample count does not enter it.
	 */
	Renderbuffer(GlToolkit glContext, int format, int width, int height,
	             int samples) {
		this.format = format;
		this.glContext = glContext;
		this.width = width;
		this.height = height;
		OpenGL.glGenRenderbuffersEXT(1, SynthEnvelopeSettings.scratchInts, 0);
		this.renderbufferId = SynthEnvelopeSettings.scratchInts[0];
		OpenGL.glBindRenderbufferEXT(36161, this.renderbufferId);
		OpenGL.glRenderbufferStorageMultisampleEXT(36161, samples, this.format,
				this.width, this.height);
		this.byteSize = this.height
				* (this.width * this.glContext.getFormatSize(this.format, (byte) -97));
	}

	/**
	 * Passing true keeps glContext, and the name is handed back only if it is still held.
	 */
	@Override
	protected final void finalize() throws Throwable {
		finalizeCount++;
		this.releaseResources(true);
		super.finalize();
	}

	/**
	 * ~id < -1 holds exactly when id > 0 (for id 5, ~5 is -6). Zeroing the id makes repeat calls
	 * skip the release. false also drops the GlToolkit reference.
	 */
	final void releaseResources(boolean bool) {
		disposeCount++;
		if (~this.renderbufferId < -1) {
			this.glContext.releaseRenderbuffer(this.renderbufferId,
					this.byteSize, -5 - 115);
			this.renderbufferId = 0;
		}
		if (!bool) {
			this.glContext = null;
		}
	}

	/**
	 * The target and attachment point are remembered so that unbind can detach from the same slot.
	 */
	final void attachToFramebuffer(int renderbufferTarget, int attachPoint,
                                   int attachTarget) {
		OpenGL.glFramebufferRenderbufferEXT(attachTarget, attachPoint,
                renderbufferTarget, this.renderbufferId);
		bindCount++;
		this.attachTarget = attachTarget;
		this.attachPoint = attachPoint;
	}

	@Override
	public final void unbind(boolean bool) {
		if (!bool) {
            Renderbuffer.renderScene(-26, -29, 39, 66, (byte[][][]) null, null, null,
					null, null, null, -118, (byte) 104, 95, -126, true, false,
					-128, 24, false);
		}
		releaseCount++;
		// Attaching name 0 at the recorded slot detaches this renderbuffer; the slot fields then
		// go back to -1.
		OpenGL.glFramebufferRenderbufferEXT(this.attachTarget,
                this.attachPoint, 36161, 0);
		this.attachPoint = -1;
		this.attachTarget = -1;
	}
}
