/**
 * Produces noise pixel buffers with two identical bytes per sample and hosts static scene helpers.
 * buildPixelBuffer allocates a buffer of depth × columns × blurSize × 2 bytes and runs the
 * inherited renderNoise; writeOutputByte writes into that same field, so a buffer has to be built
 * before it is called. shiftScene rebases the scene when the region position changes, moving or
 * culling NPCs, players, markers, tile entries and spawns by the tile delta, and then resets
 * dependent state. The remaining static methods queue requests, read the pixel grid and step
 * animation lists.
 */
final class DualByteNoiseGenerator extends WeightedNoiseRenderer {
	/** Stage colour operation of the ground's light meshes: select argument 0 (TerrainSprite). */
	static int SAMPLER_A = 2;

    public static void releaseBuffers(int i) {
        if (i == -5) {
            scratchIntArray = null;
            bitBuffer = null;
        }
    }

    static final int getPixel(int x, int z) {
        if (PixelGrid.pixels != null) {
            // Masking keeps the low 8 bits; a missing grid reads as 0 rather than failing.
            return 0xff & PixelGrid
                    .pixels[x][z];
        }
        return 0;
    }

    public DualByteNoiseGenerator() {
        super(12, 5, 16, 2, 2, 0.45F);
    }

    // Each sample is stored as two identical bytes.
    @Override
    final void writeOutputByte(int i, byte value, int check) {
        fillCount++;
        // Java uses only the low five bits of the shift distance, so this is a shift by 1: a value
        // of 200 becomes 127 + 100 = 227, stored as byte -29.
        byte shade = (byte) (127 + ((value & 255) >> 85877313));
        int offset = i << 1;
        // Below 15 nothing is written, leaving both bytes of the sample at their old value.
        if (check >= 15) {
            pixelBuffer[offset++] = shade;
            pixelBuffer[offset] = shade;
        }
    }

    final byte[] buildPixelBuffer(int i, int columns, int blurSize, int depth) {
        buildCount++;
        // Multiplication binds tighter than the shift, so depth 4, columns 8, blurSize 8 gives 256
        // samples and 512 bytes, matching writeOutputByte's offset of 2i.
        pixelBuffer = new byte[depth * columns * blurSize << 1];
        renderNoise(depth, columns, blurSize, (byte) 123);
        if (i != 132733924)
            bitBuffer = null;
        return pixelBuffer;
    }

    static final void spawnEntry(byte i, int tileY, int argument) {
        spawnCount++;
        if (i != -58)
            pendingState = -48;
        RequestNode obj = Effect.createRequest(tileY,
                14, -1633381944);
        obj.submit(99);
        // The argument is stored on the request only after submit has returned.
        obj.argument = argument;
    }

    static int fillCount;
    static int pendingState = 0;
    static BitBuffer bitBuffer = new BitBuffer(64, 2);
    static int buildCount;
    static int tickCount;
    static int spawnCount;
    static int[] scratchIntArray;
    private byte[] pixelBuffer;

    // Rebases the scene on a region change and moves tracked objects by the region delta.
    static final void shiftScene(int startX, int threshold,
            int borderSize, boolean force, int startY) {
        shiftCount++;
        // XOR with 0xffffffff on both sides preserves equality, so this runs when forced or when
        // the position changed, or when the offset changed while the slot11 setting is not 1, and
        // only if threshold is below -110.
        if ((force || (RenderState2.lastValue ^ 0xffffffff) != (startY ^ 0xffffffff)
                || startX != SpriteEntity.spareCounter
                || (OffsetState.offsetCounter != ClientState.baseZOffset)
                && (SettingsHolder
                        .settings.slot11Setting
                        .getValue((byte) -122) ^ 0xffffffff) != -2)
                && threshold < -110) {
            RenderState2.lastValue = startY;
            OffsetState.offsetCounter = ClientState.baseZOffset;
            SpriteEntity.spareCounter = startX;
            if (((SettingsHolder
                    .settings.slot11Setting
                    .getValue((byte) -123) ^ 0xffffffff) == -2))
                OffsetState.offsetCounter = 0;
            MenuOpener.open(borderSize, (byte) -110);
            RectangleRenderer.drawMessageBox(true, MessageFonts.font,
                    DisplayList.renderContext, MessageFontMetrics.metrics, true,
                    (AmountUnits.loadingText.getText(LanguageSettings.languageId, (byte) 82)));
            int oldX = TileEntry.baseX;
            int oldY = SceneOrigin.baseY;
            // The shift distance reduces to 4 and the subtraction binds before << 3, so lastValue
            // 400 with width 104 gives (400 - 6) << 3 = 3152.
            TileEntry.baseX = (RenderState2.lastValue
                    - (SceneGrid.width >> -864154620) << 3);
            SceneOrigin.baseY = (SpriteEntity.spareCounter
                    - (SceneExtent.height >> 1650985700) << 3);
            RegionHolder.currentRegion = MinimapRenderer
                    .findRegionAt(RenderState2.lastValue << 3,
                            SpriteEntity.spareCounter << 3);
            SceneCache.cachedData = null;
            // The deltas are in tiles; world coordinates use 512 units per tile, hence the << 9
            // applied to them below.
            int moveDeltaX = TileEntry.baseX - oldX;
            int moveDeltaY = SceneOrigin.baseY - oldY;
            // A borderSize of 11 shifts every NPC without culling; any other value culls NPCs that
            // leave the scene.
            if ((borderSize ^ 0xffffffff) == -12) {
                for (int index = 0; index < NpcTracker.count; index++) {
                    NpcNode renderableEntity
                            = (NpcSlots.entries[index]);
                    if (renderableEntity != null) {
                        Npc entry
                                = (renderableEntity.npc);
                        // ~step > -11 means step < 10, covering the ten path slots.
                        for (int step = 0; (step ^ 0xffffffff) > -11; step++) {
                            entry.pathX[step]
                                    -= moveDeltaX;
                            entry.pathY[step]
                                    -= moveDeltaY;
                        }
                        entry.worldY -= moveDeltaY << 9;
                        entry.worldX -= moveDeltaX << 9;
                    }
                }
            } else {
                boolean modified = false;
                EntityCounter.count = 0;
                // The last valid tile edge in world units: width 104 gives 103 × 512 = 52736, and
                // maxY has the same form.
                int maxX = ((SceneGrid.width - 1) << 9);
                int maxY = ((SceneExtent.height << 9) - 512);
                for (int index = 0; (index < NpcTracker.count);
                        index++) {
                    NpcNode renderable
                            = (NpcSlots.entries[index]);
                    if (renderable != null) {
                        Npc entry
                                = (renderable.npc);
                        entry.worldX -= moveDeltaX << 9;
                        entry.worldY -= moveDeltaY << 9;
                        // The XOR and complement tests reduce to 0 <= worldY <= maxY.
                        if (entry.worldX >= 0 && entry.worldX <= maxX
                                && ((entry.worldY ^ 0xffffffff)) <= -1
                                && ~entry.worldY >= ~maxY) {
                            boolean inBounds = true;
                            for (int step = 0; step < 10; step++) {
                                entry.pathX[step]
                                        -= moveDeltaX;
                                entry.pathY[step]
                                        -= moveDeltaY;
                                // One path step outside the grid after shifting is enough to drop
                                // the NPC.
                                if (((entry.pathX[step]) < 0)
                                        || (SceneGrid.width
                                                <= entry.pathX[step])
                                        || (entry.pathY[step]) < 0
                                        || (~SceneExtent.height
                                                >= ~entry.pathY[step]))
                                    inBounds = false;
                            }
                            if (!inBounds) {
                                entry.setDefinition(-86, null);
                                renderable.unlink((byte) -77);
                                modified = true;
                            } else
                                SettingsWriter.visibleIds[EntityCounter
                                        .count++]
                                        = entry.index;
                        } else {
                            // An NPC whose world position left the scene is dropped without
                            // shifting its path.
                            entry.setDefinition(-101, null);
                            modified = true;
                            renderable.unlink((byte) -97);
                        }
                    }
                }
                // After any removal the slot array is rebuilt from the registry so the count and
                // slots stay in step.
                if (modified) {
                    NpcTracker.count
                            = (NpcRegistry.npcs
                                    .countNodes((byte) 127));
                    NpcRegistry.npcs
                            .copyNodes(NpcSlots.entries,
                                    0);
                }
            }
            // All 2048 player slots are shifted; players are never culled here.
            for (int i = 0; (i ^ 0xffffffff) > -2049; i++) {
                Player renderable
                        = (PlayerList.players[i]);
                if (renderable != null) {
                    for (int step = 0; (step ^ 0xffffffff) > -11; step++) {
                        ((renderable).pathX[step])
                                -= moveDeltaX;
                        ((renderable).pathY[step])
                                -= moveDeltaY;
                    }
                    (renderable.worldX) -= moveDeltaX << 9;
                    (renderable.worldY) -= moveDeltaY << 9;
                }
            }
            Marker[] renderables
                    = MarkerList.markers;
            for (int markerIndex = 0; ((markerIndex ^ 0xffffffff)
                    > (renderables.length ^ 0xffffffff)); markerIndex++) {
                Marker marker = renderables[markerIndex];
                if (marker != null) {
                    marker.x -= moveDeltaX << 9;
                    marker.y -= moveDeltaY << 9;
                }
            }
            for (TileEntry sub
                    = ((TileEntry) TileEntries.list
                            .first(91));
                    sub != null;
                    sub = ((TileEntry) TileEntries.list
                            .next(-79))) {
                sub.tileY -= moveDeltaY;
                sub.tileX -= moveDeltaX;
                // Entries are shifted in tile units and unlinked when outside the grid, except in
                // render mode 4, where they are kept.
                if ((RenderMode.current != 4)
                        && ((sub.tileX < 0)
                                || (sub.tileY < 0)
                                || ((sub.tileX
                                        ^ 0xffffffff)
                                        <= (SceneGrid.width
                                                ^ 0xffffffff))
                                || ((sub.tileY
                                        ^ 0xffffffff)
                                        <= (SceneExtent.height
                                                ^ 0xffffffff))))
                    sub.unlink((byte) -121);
            }
            if ((RenderMode.current ^ 0xffffffff) != -5) {
                for (SpawnNode sub
                        = ((SpawnNode) (ResourceCache5.spawnTable
                                .getFirst(false)));
                        sub != null;
                        sub = ((SpawnNode) (ResourceCache5.spawnTable
                                .advance(12938)))) {
                    // Spawn keys hold absolute coordinates, x in the low 14 bits and y in the next
                    // 14 (the shift reduces to 14); subtracting the new base makes them local, so
                    // x 3200 with baseX 3152 gives 48.
                    int x = ((int) sub.key & 0x3fff) + -TileEntry.baseX;
                    int y = (int) (sub.key >> 1569238798 & 0x3fffL)
                            + -SceneOrigin.baseY;
                    if (~x > -1 || ~y > -1
                            || (~SceneGrid.width >= ~x)
                            || (~SceneExtent.height >= ~y))
                        sub.unlink((byte) -46);
                }
            }
            // A zero x means no walk target, so it is left alone.
            if (WalkFlag.x != 0) {
                WalkFlag.x
                        -= moveDeltaX;
                ClientState.targetY
                        -= moveDeltaY;
            }
            AbstractModelRenderer.resetEntries((byte) 127);
            if ((borderSize ^ 0xffffffff) == -12) {
                // With a spare count of 4, the stored positions follow the shift; otherwise the
                // target and counter go to -1 and the spare count to 1.
                if ((FloatGrid.spareCount ^ 0xffffffff) == -5) {
                    StreamAccessor.resetCount -= moveDeltaY << 9;
                    ArchiveGroup.focusX
                            -= moveDeltaX << 9;
                    ClipState.focusY
                            -= moveDeltaY << 9;
                    CameraFocus.lastSetting
                            -= moveDeltaX << 9;
                } else {
                    HoverState.targetIndex = -1;
                    ConfigDecoder.lastCounter = -1;
                    FloatGrid.spareCount = 1;
                }
            } else {
                NativeResource.frameCount -= moveDeltaY;
                CameraPosition.unusedStamp
                        -= moveDeltaY << 9;
                CounterState.spareCount
                        -= moveDeltaX;
                CreationStats.createdCount
                        -= moveDeltaY;
                ConfigDefinition.lastCode
                        -= moveDeltaX;
                CameraOrbit.spareB
                        -= moveDeltaX << 9;
                // A jump larger than the grid in either axis triggers a full reload through
                // SceneReloader.
                if ((Math.abs(moveDeltaX) > (SceneGrid.width))
                        || (Math.abs(moveDeltaY) > (SceneExtent.height)))
                    SceneReloader.reload((byte) -45);
            }
            Display.refresh((byte) -42);
            WidgetRenderer.resetState((byte) -108);
            Registry.entries.clear(true);
            NodeCursor.projectiles.clear(true);
            PendingQueue.queue.clear((byte) 22);
            // Passing 70 recycles the pool but keeps ArchiveCache's shared statics alive.
            ArchiveCache.resetEntries((byte) 70);
        }
    }

    static final void loadEntry(int entryId, int i) {
        if (i > -101)
            getPixel(-43, -8);
        loadCount++;
        Effect.createRequest(entryId,
                2, -1633381944).submit((byte) 121);
    }

    static int loadCount;

    /**
     * Active animation states on both lists get one frame update each, FrameUpdater's list first,
     * then AnimationUpdater's.
     */
    static final void processPendingEntities(byte i) {
        for (AnimationState sub
                = ((AnimationState) FrameUpdater.nodes
                        .first(52));
                sub != null;
                sub = ((AnimationState) FrameUpdater.nodes
                        .next(-85))) {
            if (sub.active)
                sub.updateFrame(105);
        }
        tickCount++;
        int guard = -128 % ((i - 79) / 45);
        for (AnimationState sub
                = ((AnimationState) AnimationUpdater.nodes
                        .first(89));
                sub != null;
                sub = ((AnimationState) AnimationUpdater.nodes
                        .next(-82))) {
            if (sub.active)
                sub.updateFrame(94);
        }
    }

    static int shiftCount;
}
