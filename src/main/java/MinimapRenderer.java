class MinimapRenderer {
    /**
     * One-element scratch array that wraps a single object's type byte, so a tile with one object
     * can go through the same array-based drawing path as tiles with several objects.
     */
    private static byte[] singleTileTypes;
    /**
     * Region-relative y where row counting starts when drawing: row ty maps to tile row ty +
     * viewEndY, and the view height is viewStartY minus this value.
     */
    static int viewEndY;
    /**
     * Per-tile shape value for the ground layer, indexed x + y * sceneWidth. Zero means no shape.
     * Otherwise it is used as the index into overlayColours.
     */
    private static byte[] overlayShapes;
    /**
     * Scene height in tiles. tileLocs uses sceneHeight >> 6 as its number of 64-tile chunk rows.
     */
    static int sceneHeight;
    /**
     * Per-tile rotation byte for the ground layer. drawTileShape reads the low 6 bits as the shape
     * form and bits 6-7 as the quarter-turn rotation.
     */
    private static byte[] overlayRotations;
    /**
     * Per-tile object marker, read unsigned. 0 means no object, 65535 means several objects stored
     * in overlayTable, and any other value is the object id plus one.
     */
    private static short[] overlayIds;
    /**
     * Bits 16-23 of each tile's smoothed 24-bit colour. tileColourLow holds bits 0-15, and both
     * use the same x + y * sceneWidth index.
     */
    private static byte[] tileColourHigh;
    /**
     * Type byte of the single object on a tile: bits 0-5 are the object type and bits 6-7 its
     * rotation.
     */
    private static byte[] overlayTypes;
    /**
     * Passed unchanged to TexturedTileRenderer when a shaped tile is drawn.
     */
    static byte[][][] regionTiles;
    static ResourceCache resourceCache;
    static GroupCache groupCache;
    static ObjectTypeTable objectTypeTable;
    /**
     * Area chosen by setCurrentRegion. Its name selects the file loadRegion reads, its slot gives
     * the background colour for empty cells, and tryPlace filters entries in addLocObjects.
     */
    static ShapeCollection region;
    /**
     * Supplies overlayCount (the size of overlayColours), defaultOverlay (used for the
     * checkerboard colour) and the per-overlay definitions read by getOverlayColor.
     */
    private static ResetCounterB resetCounterB;
    /**
     * Shared queue of MinimapObject icons. addLocObjects and addMinimapObjects append to it, and
     * projectObjects fills in the screen positions of its entries.
     */
    static ActionQueue actionQueue;
    static int sceneWidth;
    /**
     * Upper layers of each tile, indexed [layer - 1][chunk x][chunk y], with chunk coordinates
     * counted in 64-tile units from the region origin. Each queue holds MapLocation nodes created
     * by decodeTile for layers 1 to 3.
     */
    private static NodeQueue[][][] tileLocs;
    /**
     * Packed entries read by addLocObjects: bits 28-29, bits 0-13 and bits 14-27 of each value
     * become separate placement arguments. shortValues holds the matching icon id.
     */
    static ValueTable keyUtil;
    private static short[] singleTileIds;
    /**
     * Holds the id and type arrays of tiles that carry more than one ground-layer object, keyed by
     * x << 16 | y in region-relative tiles.
     */
    private static LinkedNodeTable overlayTable;
    static int regionOriginY;
    static float scaleX;
    static float scaleY;
    static int minimapBottom;
    /**
     * Passed through to TexturedTileRenderer as its shading argument.
     */
    static int shadeLevel;
    /**
     * Left edge of the minimap on screen in pixels. minimapTop, minimapRight and minimapBottom
     * complete the rectangle that tile coordinates are scaled into.
     */
    static int minimapLeft;
    static int viewEndX;
    /**
     * Every area decoded from the details group, keyed by id. It is created once in the static
     * initializer and cleared and refilled by initialize.
     */
    private static LinkedNodeTable areaTable;
    private static short[] tileColourLow;
    static int regionOriginX;
    static int minimapTop;
    static int viewStartY;
    static int viewStartX;
    static int minimapRight;
    static SequenceDefinitionCache sequenceCache;
    /**
     * ARGB colour per overlay index. Slot 0 is never written by updateOverlayColors, so it stays 0
     * after allocation. Slots 1 to overlayCount come from getOverlayColor.
     */
    private static int[] overlayColours;
    static ObjectDefinitionLoader objectDefinitionCache;

    /**
     * Random offsets fixed at class load. randomOffsetX is in -5..5 and randomOffsetY is in -8..8.
     */
    static int randomOffsetX;
    static int randomOffsetY;
    /**
     * Passed to getChild to pick which child definition of an object supplies the minimap icon.
     */
    static VarProvider childSelector;

    static {
        // Math.random() * 11.0 lies in [0, 11), so the int cast gives 0..10 and the result is
        // -5..5. The next line gives 0..16 minus 8, that is -8..8.
        randomOffsetX = (int)(Math.random() * 11.0) - 5;
        randomOffsetY = (int)(Math.random() * 17.0) - 8;
        // Both scratch arrays are reused on every single-object tile, so their contents only hold
        // for the duration of one draw call.
        singleTileIds = new short[1];
        singleTileTypes = new byte[1];
        actionQueue = new ActionQueue();
        areaTable = new LinkedNodeTable(16);
    }

    /**
     * Draws the map-scene sprite of each object in ids into the cell whose top-left corner is (i,
     * i1) and whose size is i2 by i3 pixels. Each sprite's bottom edge sits on the cell's bottom
     * edge, at i1 + i3 - j6, so tall sprites extend upward past the cell.
     */
    private static final void drawMinimapIcons(RenderContext renderContext, int i,
                                               int i1, int i2, int i3, short[] ids, byte[] types) {
        // Callers pass null for tiles with no objects, so the method draws nothing for them.
        if (ids == null) {
            return;
        }
        // Draw the map sprite of each object on this tile
        for (int j = 0; j < ids.length; j++) {
            // Ids are stored as shorts and masked with 0xffff so ids above 32767 stay positive.
            ObjectDefinition2 objectDef = objectDefinitionCache.getDefinition(ids[j] & 0xffff, false);
            int modelId = objectDef.mapSceneId;
            // Objects without a map-scene sprite (-1) are skipped here; drawTileShape draws their
            // wall lines instead.
            if (modelId == -1) {
                continue;
            }
            ModelLoader modelLoader = objectTypeTable.getDefinition(modelId, (byte) -1);
            // The flag passed to buildModel is true only when both mirrorMapScene and forceRebuild
            // are set.
            boolean newColours = false;
            if (objectDef.mirrorMapScene) {
                newColours = objectDef.forceRebuild;
            }
            boolean rotated = false;
            int k = 0;
            if (objectDef.hasRotation) {
                // Bits 6-7 of the type byte give a rotation of 0 to 3, and it is only applied when
                // the definition allows rotation.
                k = types[j] >> 6 & 3;
            }
            AbstractRasterizer model = modelLoader.buildModel(newColours, rotated, k, renderContext);
            if (model != null) {
                // By default the sprite is scaled at one cell per 4 sprite pixels. For example, a
                // 12-pixel-wide sprite in an 8-pixel cell gives 8 * 12 >> 2 = 24 pixels.
                int i6 = i2 * model.getWidth() >> 2;
                int j6 = i3 * model.getHeight() >> 2;
                // For flagged models the size comes from the object's footprint in tiles times the
                // cell size instead of the sprite size.
                if (modelLoader.hasFlag) {
                    int k6 = objectDef.tileWidth;
                    int l6 = objectDef.ambientScale;
                    // Bit 6 is set for rotations 1 and 3, so the footprint is swapped. For
                    // example, a 2-by-3 object rotated once is drawn 3 cells wide and 2 cells
                    // tall.
                    int i7 = types[j] >> 6 & 1;
                    if (i7 == 1) {
                        int tmp = k6;
                        k6 = l6;
                        l6 = tmp;
                    }
                    i6 = i2 * k6;
                    j6 = i3 * l6;
                }
                // A size of zero, which occurs when a footprint is zero or the cell is too small,
                // skips drawing.
                if (i6 != 0 && j6 != 0) {
                    // A nonzero valueA picks the drawLineEx variant and passes valueA with its
                    // alpha forced to opaque.
                    if (modelLoader.valueA != 0) {
                        model.drawLineEx(i, i1 - j6 + i3, i6, j6, 0,
                                modelLoader.valueA | 0xff000000, 1);
                    } else {
                        model.drawLine(i, i1 - j6 + i3, i6, j6);
                    }
                }
            }
        }

    }

    // Get a map region by ID
    static final ShapeCollection getRegion(int id) {
        // Lookup only; unlike setCurrentRegion, it leaves region unchanged.
        return (ShapeCollection) areaTable.get(id, 0);
    }

    // Add the key's entries that can be placed in the current area
    static final void addLocObjects() {
        // tryPlace fills ai, and slots 1 and 2 are then read as absolute coordinates and made
        // region-relative.
        int[] ai = new int[3];

        // Each packed value is split into bits 28-29, the low 14 bits and bits 14-27. For example,
        // (1 << 28) | (3 << 14) | 5 is passed to tryPlace as 1, 5, 3.
        for (int j = 0; j < keyUtil.size; j++) {
            // Entries that tryPlace rejects for the current region produce no icon.
            if (!region.tryPlace(ai, keyUtil.values[j] >> 28
                    & 3, keyUtil.values[j] & 0x3fff, keyUtil.values[j] >> 14 & 0x3fff, 28512)) {
                continue;
            }

            MinimapObject mapObject = new MinimapObject(keyUtil.shortValues[j]);
            mapObject.x = ai[1] - regionOriginX;
            mapObject.y = ai[2] - regionOriginY;
            actionQueue.addLast(mapObject, 1);
        }
    }

    /**
     * Blurs tile colours with two running box sums. Column sums per row are updated as the x
     * window slides, then a second window slides over those sums in y. ids holds 1-based colour
     * ids (0 means none); the results are written to types (bits 16-23) and colours (bits 0-15).
     * newColours is added to the packed value before its top 6 bits are kept, and rotated shifts
     * its low 7 bits.
     */
    private static final void smoothTileColors(byte[] ids, byte[] types, short[] colours, int newColours, int rotated) {
        // Each array holds, per row, the current sum of one colour component, or in eEntry the
        // tile count, over the columns in the x window.
        int[] aEntry = new int[sceneHeight];
        int[] bEntry = new int[sceneHeight];
        int[] cEntry = new int[sceneHeight];
        int[] dEntry = new int[sceneHeight];
        int[] eEntry = new int[sceneHeight];
        // Starting at -5 lets columns 0-5 enter the sums before the first output column, i = 0. At
        // step i, column i + 5 is added and column i - 5 removed, so the window covers columns i-4
        // through i+5, clipped to the scene.
        for (int i = -5; i < sceneWidth; i++) {
            int incIndex = i + 5;
            int decIndex = i - 5;
            for (int j = 0; j < sceneHeight; j++) {
                if (incIndex < sceneWidth) {
                    int ii = ids[incIndex + j * sceneWidth] & 0xff;
                    if (ii > 0) {
                        // Ids are 1-based in the grid, hence the ii - 1 lookup.
                        ColorPalette overlayTerrain = sequenceCache.getSequenceDefinition(0, ii - 1);
                        aEntry[j] += overlayTerrain.hueStep;
                        bEntry[j] += overlayTerrain.saturation;
                        cEntry[j] += overlayTerrain.lightness;
                        dEntry[j] += overlayTerrain.chroma;
                        eEntry[j]++;
                    }
                }
                if (decIndex >= 0) {
                    int ii = ids[decIndex + j * sceneWidth] & 0xff;
                    if (ii > 0) {
                        ColorPalette colourEntry = sequenceCache.getSequenceDefinition(0, ii - 1);
                        aEntry[j] -= colourEntry.hueStep;
                        bEntry[j] -= colourEntry.saturation;
                        cEntry[j] -= colourEntry.lightness;
                        dEntry[j] -= colourEntry.chroma;
                        eEntry[j]--;
                    }
                }
            }

            // Output starts only once i is inside the scene. The negative steps only prime the
            // column sums.
            if (i >= 0) {
                int a = 0;
                int b = 0;
                int c = 0;
                int d = 0;
                int f = 0;

                // Same sliding scheme in y: after step k1, rows k1-4 through k1+5 of the column
                // sums are in a through f.
                for (int k1 = -5; k1 < sceneHeight; k1++) {
                    int j2 = k1 + 5;
                    if (j2 < sceneHeight) {
                        a += aEntry[j2];
                        b += bEntry[j2];
                        c += cEntry[j2];
                        d += dEntry[j2];
                        f += eEntry[j2];
                    }
                    int k2 = k1 - 5;
                    if (k2 >= 0) {
                        a -= aEntry[k2];
                        b -= bEntry[k2];
                        c -= cEntry[k2];
                        d -= dEntry[k2];
                        f -= eEntry[k2];
                    }
                    // When no coloured tile falls in the window (f == 0), the output cell keeps
                    // whatever value it already had.
                    if (k1 >= 0 && f > 0) {
                        int l2 = i + k1 * sceneWidth;
                        int i3 = ids[l2] & 0xff;
                        // A tile with no id of its own is written as 0 even when its neighbours
                        // are coloured, so smoothing never spreads colour into empty tiles.
                        if (i3 == 0) {
                            types[l2] = 0;
                            colours[l2] = 0;
                        } else {
                            // The first argument is the summed component a scaled by 256 over the
                            // sum d, and the other two are averages over the count f. If d is 0,
                            // the packed value is simply 0.
                            int j4 = d == 0 ? 0 : HslUtil.packHsl(a * 256 / d, 2, c / f, b / f);
                            // Adds the lightness offset to the low 7 bits and clamps it to 0..127.
                            int l3 = (j4 & 0x7f) + rotated;
                            if (l3 < 0) {
                                l3 = 0;
                            } else if (l3 > 127) {
                                l3 = 127;
                            }
                            // Bits 10-15 come from the value plus newColours, bits 7-9 are kept,
                            // and the clamped bits 0-6 follow. For example, j4 = 0x1234 with
                            // rotated = 10 and newColours = 0 gives 0x1000 + 0x200 + 0x3e =
                            // 0x123e.
                            int k4 = (j4 + newColours & 0xfc00) + (j4 & 0x380) + l3;
                            int col32 = ArgChecks.colourPalette[Buffer.paletteIndex(
                                    AnimatedLocEntity.scaleBrightness((byte) 115, k4, 96), true) & 0xffff];
                            // The 24-bit palette colour is split into the high byte and the low 16
                            // bits to fit the two output arrays.
                            types[l2] = (byte) (col32 >> 16 & 0xff);
                            colours[l2] = (short) (col32 & 0xffff);
                        }
                    }
                }

            }
        }

    }

    static final void setViewBounds(int i, int j, int maxX, int maxY, int minimapW,
                                    int minimapH, int minimapX, int minimapY) {
        // Absolute tile coordinates are stored relative to regionOrigin, which must already be
        // set. The end minus start differences become divisors in drawMinimap and
        // getMinimapObjects, so they must not be zero.
        viewStartX = i - regionOriginX;
        viewStartY = j - regionOriginY;
        viewEndX = maxX - regionOriginX;
        viewEndY = maxY - regionOriginY;
        // The last four arguments are stored in this order as the left, top, right and bottom
        // pixel edges.
        minimapLeft = minimapW;
        minimapTop = minimapH;
        minimapRight = minimapX;
        minimapBottom = minimapY;
    }

    private static final int getOverlayColor(
            DataProvider dataProvider, int i, int j, int k) {
        // Returns the ARGB colour for overlay index i. A startOffset of 0 or more wins first, then
        // the loopStart entry's flags, then pitchShift. It returns 0 when there is no definition
        // or pitchShift is -1, and drawTileShape skips a zero colour unless deOverlay is set.
        InstrumentDefinition iconAreaDefinition = resetCounterB.getInstrument(4, i);
        if (iconAreaDefinition == null) {
            return 0;
        }

        int iconId = iconAreaDefinition.loopStart;

        // A hidden entry is not used as a colour source
        if (iconId >= 0) {
            EntityLabelRenderer areaEntry = dataProvider.getRegion(9559, iconId);
            if (areaEntry.hidden) {
                iconId = -1;
            }
        }
        // Same packing as smoothTileColors: j adds into bits 10-15 and k shifts bits 0-6, clamped
        // to 127.
        if (iconAreaDefinition.startOffset >= 0) {
            int k1 = iconAreaDefinition.startOffset;
            int l1 = k1 & 0x7f;
            l1 += k;
            if (l1 < 0) {
                l1 = 0;
            } else if (l1 > 127) {
                l1 = 127;
            }

            k1 = (k1 + j & 0xfc00) + (k1 & 0x380) + l1;
            int rgb = ArgChecks.colourPalette[Buffer.paletteIndex(GammaState.adjustLightness(k1, 96, (byte) 107), true) & 0xffff];
            // Palette colours carry no alpha, so it is forced to opaque. That also keeps any found
            // colour distinct from the 0 "no colour" result.
            return 0xff000000 | rgb;
        }
        // This branch uses the entry's own colour with lightness adjustment only; the j and k
        // offsets are not applied.
        if (iconId >= 0) {
            int overlayTerrain = dataProvider.getRegion(9559, iconId).flags & 0xffff;
            int l1 = GammaState.adjustLightness(overlayTerrain, 96, (byte) 107);
            int rgb = ArgChecks.colourPalette[Buffer.paletteIndex(l1, true) & 0xffff];
            return 0xff000000 | rgb;
        }
        if (iconAreaDefinition.pitchShift == -1) {
            return 0;
        } else {
            int l = iconAreaDefinition.pitchShift;
            int i1 = l & 0x7f;
            i1 += k;
            if (i1 < 0) {
                i1 = 0;
            } else if (i1 > 127) {
                i1 = 127;
            }
            l = (l + j & 0xfc00) + (l & 0x380) + i1;
            int rgb = ArgChecks.colourPalette[Buffer.paletteIndex(GammaState.adjustLightness(l, 96, (byte) 107), true) & 0xffff];
            return 0xff000000 | rgb;
        }
    }

    // Load a map region with actual tile data
    static final void loadRegion(RenderContext renderContext, int newColours, int rotated) {
        // Load region data (terrain, objects icons) from cache
        Buffer regionData = new Buffer(groupCache.getFile(region.name, "area", -52));

        // Reads the current region's "area" file: two lists of override bytes, then tile records
        // until the buffer ends. Then it builds smoothed colours for each upper layer and the
        // ground layer, then collects icons. allocateBuffers must run first, and because
        // underlayIds is cleared at the end, it must run again before another load.
        int overlayOverrideCount = regionData.getUnsignedByte(255);
        int[] overlayOverrides = new int[overlayOverrideCount];
        for (int i = 0; i < overlayOverrideCount; i++)
            overlayOverrides[i] = regionData.getUnsignedByte(255);

        int underlayOverrideCount = regionData.getUnsignedByte(255);
        int[] underlayOverrides = new int[underlayOverrideCount];
        for (int i = 0; i < underlayOverrideCount; i++) {
            underlayOverrides[i] = regionData.getUnsignedByte(255);
        }

        // Decode whole 64x64 regions (type 0) or single 8x8 chunks
        while (regionData.position < regionData.data.length) {
            int type = regionData.getUnsignedByte(255);
            if (type == 0) {
                int chunkX = regionData.getUnsignedByte(255);
                int chunkY = regionData.getUnsignedByte(255);
                for (int relX = 0; relX < 64; relX++) {
                    for (int relY = 0; relY < 64; relY++) {
                        // The absolute tile is chunkX * 64 + relX, and subtracting the origin
                        // makes it region-relative. For example, chunkX 51 with origin 3200 and
                        // relX 3 gives x = 67.
                        decodeTile(renderContext, regionData, chunkX, chunkY, chunkX * 64
                                + relX - regionOriginX, chunkY * 64 + relY
                                - regionOriginY, overlayOverrides,
                                underlayOverrides);
                    }
                }
            } else {
                int i2 = regionData.getUnsignedByte(255);
                int k2 = regionData.getUnsignedByte(255);
                int chunkX = regionData.getUnsignedByte(255);
                int chunkY = regionData.getUnsignedByte(255);
                for (int relX = 0; relX < 8; relX++) {
                    for (int relY = 0; relY < 8; relY++) {
                        decodeTile(renderContext, regionData, i2, k2, i2 * 64
                                        + chunkX * 8 + relX - regionOriginX, k2 * 64
                                        + chunkY * 8 + relY - regionOriginY, overlayOverrides,
                                underlayOverrides);
                    }
                }
            }
        }

        Object tileOverlayData = null;
        // Allocated once and shared by all four smoothing passes below. Cells a pass leaves
        // untouched (f == 0) keep earlier values.
        tileColourHigh = new byte[sceneWidth * sceneHeight];
        tileColourLow = new short[sceneWidth * sceneHeight];

        // Each of the three upper layers is smoothed on its own grid and its colour written back
        // into its MapLocation nodes. The ground layer is smoothed last, so the shared colour
        // arrays end up holding ground colours for drawMinimapTerrain.
        for (int level = 0; level < 3; level++) {
            byte[] _overlayTypes = new byte[sceneWidth * sceneHeight];
            for (int loc = 0; loc < tileLocs[level].length; loc++) {
                for (int tileNum = 0; tileNum < tileLocs[level][0].length; tileNum++) {
                    NodeQueue queue = tileLocs[level][loc][tileNum];
                    if (queue != null) {
                        MapLocation mapLocation = (MapLocation) queue.firstCursor(72);
                        for (; mapLocation != null; mapLocation = (MapLocation) queue.nextCursor((byte) -26)) {
                            // Each location's count is placed in the grid at chunk * 64 + local
                            // offset so smoothTileColors sees the layer as a full scene grid.
                            _overlayTypes[loc * 64 + mapLocation.localX + (tileNum * 64 + mapLocation.localY) * sceneWidth] = (byte) mapLocation.count;
                        }
                    }
                }
            }
            smoothTileColors(_overlayTypes, tileColourHigh, tileColourLow, newColours,
                    rotated);
            for (int loc = 0; loc < tileLocs[level].length; loc++) {
                for (int tileNum = 0; tileNum < tileLocs[level][0].length; tileNum++) {
                    NodeQueue tileData = tileLocs[level][loc][tileNum];
                    if (tileData != null) {
                        MapLocation tile = (MapLocation) tileData.firstCursor(-122);
                        for (; tile != null; tile = (MapLocation) tileData.nextCursor((byte) -26)) {
                            int index = loc * 64 + tile.localX + (tileNum * 64 + tile.localY) * sceneWidth;
                            // count is overwritten with the smoothed 24-bit colour, so after
                            // loading it holds a colour rather than the value it had during
                            // decoding.
                            tile.count = (tileColourHigh[index] & 0xff) << 16 | tileColourLow[index] & 0xffff;
                            // Only nonzero colours get opaque alpha; 0 still means nothing to
                            // fill.
                            if (tile.count != 0)
                                tile.count |= 0xff000000;
                        }
                    }
                }
            }
        }

        smoothTileColors(underlayIds, tileColourHigh, tileColourLow, newColours, rotated);
        underlayIds = null;
        // Runs after decoding because it reads the overlayIds, overlayTable and tileLocs that
        // decodeTile filled.
        addMinimapObjects();
    }

    // Set the current map region
    static final void setCurrentRegion(int id) {
        region = (ShapeCollection) areaTable.get(id, 0);
    }

    // Draw minimap terrain to the screen
    private static final void drawMinimapTerrain(RenderContext renderContext, int scaleX2, int scaleY2,
                                                 int offsetX, int offsetY) {
        // Draws in three passes. First the ground colour and shape of each visible tile, with a
        // background fill for empty ones. Then map-scene icons over the view widened by 16 tiles
        // per side, so large sprites from nearby tiles still show. Finally each upper layer's
        // shapes and then its icons. Pixel edges are 16.16 fixed point: with 200 pixels over 50
        // tiles the scale is 4.0 (262144), and tile 3 spans pixels 12 to 16.
        int k = viewEndX - viewStartX;
        int l = viewStartY - viewEndY;

        // An extra column is drawn when the end edge lies inside the scene; rows use the same rule
        // below.
        if (viewEndX < sceneWidth) {
            k++;
        }

        if (viewStartY < sceneHeight) {
            l++;
        }

        for (int tx = 0; tx < k; tx++) {
            int i2 = offsetX + scaleX2 * tx >> 16;
            int j2 = offsetX + scaleX2 * (tx + 1) >> 16;
            i2 += minimapLeft;
            j2 += minimapLeft;
            int k2 = j2 - i2;

            // At scales below one pixel per tile, some tiles round to zero width and are skipped.
            if (k2 <= 0) {
                continue;
            }

            int l2 = viewStartX + tx;
            if (l2 >= 0 && l2 < sceneWidth) {
                for (int ty = 0; ty < l; ty++) {
                    // Rows are counted upward from minimapBottom, so i3 is the cell's top pixel
                    // and h its height.
                    int i3 = minimapBottom - (offsetY + scaleY2 * (ty + 1) >> 16);
                    int h = minimapBottom - (offsetY + scaleY2 * ty >> 16) - i3;
                    if (h <= 0) {
                        continue;
                    }

                    int j3 = ty + viewEndY;
                    int tileIndex = l2 + j3 * sceneWidth;
                    int argb = 0;
                    int shape = 0;
                    int ovlId = 0;

                    if (j3 >= 0 && j3 < sceneHeight) {
                        argb = (tileColourHigh[tileIndex] & 0xff) << 16 | tileColourLow[tileIndex] & 0xffff;
                        if (argb != 0) {
                            argb |= 0xff000000;
                        }

                        shape = overlayShapes[tileIndex] & 0xff;
                        ovlId = overlayIds[tileIndex] & 0xffff;
                    }

                    // A cell with no colour, shape or object gets the region's slot colour if the
                    // region has one. Otherwise it gets a checkerboard of 4-tile blocks: bit 2 of
                    // both coordinates matching picks the default overlay colour, and any other
                    // cell gets a fixed colour.
                    if (argb == 0 && shape == 0 && ovlId == 0) {
                        int col;

                        if (region.slot != -1) {
                            col = 0xff000000 | region.slot;
                        } else if ((tx + viewStartX & 4) == (ty + viewStartY & 4)) {
                            col = overlayColours[resetCounterB.defaultOverlay + 1];
                        } else {
                            col = -11840664; // checkerboard for empty tiles
                        }

                        // A zero colour is replaced with opaque black so the background passed to
                        // aa is never 0.
                        if (col == 0)
                            col = 0xff000000;

                        renderContext.aa(i2, i3, k2, h, col, 0);
                        continue;
                    }
                    if (ovlId > 0) {
                        // 65535 marks a multi-object tile. If overlayTable has no entry for it,
                        // the tile gets no fill at all in this pass.
                        if (ovlId == 65535) {
                            RegionOverlayData iconGroupEntry = (RegionOverlayData) overlayTable.get(l2 << 16
                                    | j3, 0);
                            if (iconGroupEntry != null) {
                                drawTileShape(renderContext, i2, i3, k2, h, argb,
                                        shape, overlayRotations[tileIndex],
                                        iconGroupEntry.ids, iconGroupEntry.types, true);
                                continue;
                            }
                        } else {
                            // Single ids are stored plus one so that 0 can mean "none".
                            singleTileIds[0] = (short) (ovlId - 1);
                            singleTileTypes[0] = overlayTypes[tileIndex];
                            drawTileShape(renderContext, i2, i3, k2, h, argb, shape,
                                    overlayRotations[tileIndex], singleTileIds,
                                    singleTileTypes, true);
                            continue;
                        }
                    } else {
                        // deOverlay is true in this pass, so tiles with a zero colour and no shape
                        // are still passed to aa.
                        drawTileShape(renderContext, i2, i3, k2, h, argb, shape,
                                overlayRotations[tileIndex], null, null, true);
                        continue;
                    }
                }
            } else {
                // Columns outside the scene have no tile data, so every cell is background. The
                // height check is not applied here.
                for (int ty = 0; ty < l; ty++) {
                    int i3 = minimapBottom - (offsetY + scaleY2 * (ty + 1) >> 16);
                    int h = minimapBottom - (offsetY + scaleY2 * ty >> 16) - i3;

                    int col;

                    if (region.slot != -1) {
                        col = 0xff000000 | region.slot;
                    } else if ((tx + viewStartX & 4) == (ty + viewStartY & 4)) {
                        col = overlayColours[resetCounterB.defaultOverlay + 1];
                    } else {
                        col = -11840664; // checkerboard for empty tiles
                    }

                    if (col == 0)
                        col = 0xff000000;

                    renderContext.aa(i2, i3, k2, h, col, 0);
                }
            }
        }

        // The icon pass widens the range by 16 tiles per side and skips cells that fall outside
        // the scene instead of filling them.
        for (int tx = -16; tx < k + 16; tx++) {
            int i2 = offsetX + scaleX2 * tx >> 16;
            int j2 = offsetX + scaleX2 * (tx + 1) >> 16;
            i2 += minimapLeft;
            j2 += minimapLeft;
            int k2 = j2 - i2;
            if (k2 <= 0) {
                continue;
            }

            int l2 = tx + viewStartX;
            if (l2 < 0 || l2 >= sceneWidth)
                continue;

            for (int ty = -16; ty < l + 16; ty++) {
                int i3 = minimapBottom - (offsetY + scaleY2 * (ty + 1) >> 16);
                int h = minimapBottom - (offsetY + scaleY2 * ty >> 16) - i3;
                if (h <= 0) {
                    continue;
                }

                int j3 = ty + viewEndY;
                if (j3 < 0 || j3 >= sceneHeight) {
                    continue;
                }

                int l3 = overlayIds[l2 + j3 * sceneWidth]
                        & 0xffff;
                if (l3 > 0) {
                    if (l3 == 65535) {
                        RegionOverlayData iconGroupEntry = (RegionOverlayData) overlayTable.get(l2 << 16
                                | j3, 0);
                        if (iconGroupEntry != null)
                            drawMinimapIcons(renderContext, i2, i3, k2, h,
                                    iconGroupEntry.ids, iconGroupEntry.types);
                    } else {
                        singleTileIds[0] = (short) (l3 - 1);
                        singleTileTypes[0] = overlayTypes[l2 + j3 * sceneWidth];
                        drawMinimapIcons(renderContext, i2, i3, k2, h,
                                singleTileIds, singleTileTypes);
                    }
                } else {
                    drawMinimapIcons(renderContext, i2, i3, k2, h, null,
                            null);
                }
            }
        }

        // Converts the view to 64-tile chunk indices and clamps them to tileLocs, so only chunks
        // that overlap the view are walked.
        int i3 = viewStartX >> 6;
        int ty = viewEndY >> 6;
        if (i3 < 0) {
            i3 = 0;
        }
        if (ty < 0) {
            ty = 0;
        }
        int l2 = viewEndX >> 6;
        int i2 = viewStartY >> 6;
        if (l2 >= tileLocs[0].length) {
            l2 = tileLocs[0].length - 1;
        }
        if (i2 >= tileLocs[0][0].length) {
            i2 = tileLocs[0][0].length - 1;
        }

        // For each layer, shapes are drawn first and icons second. A layer's icons therefore sit
        // over its own shapes but under the next layer's shapes.
        for (int l3 = 0; l3 < 3; l3++) {
            for (int l4 = i3; l4 <= l2; l4++) {
                for (int k5 = ty; k5 <= i2; k5++) {
                    NodeQueue tileLocData = tileLocs[l3][l4][k5];
                    if (tileLocData != null) {
                        // Absolute tile origin of the chunk. For example, with regionOriginX 3200
                        // and chunk 1, (1 + 50) * 64 = 3264, and a localX of 10 gives 3274 - 3200
                        // - viewStartX.
                        int i6 = (l4 + (regionOriginX >> 6)) * 64;
                        int k6 = (k5 + (regionOriginY >> 6)) * 64;
                        MapLocation localObject = (MapLocation) tileLocData
                                .firstCursor(44);
                        for (; localObject != null; localObject = (MapLocation) tileLocData
                                .nextCursor((byte) -26)) {
                            int localX = (i6 + localObject.localX) - regionOriginX
                                    - viewStartX;
                            int localY = (k6 + localObject.localY) - regionOriginY
                                    - viewEndY;
                            int l6 = offsetX + scaleX2 * localX >> 16;
                            int i7 = offsetX + scaleX2 * (localX + 1) >> 16;
                            int j7 = offsetY + scaleY2 * (localY + 1) >> 16;
                            l6 += minimapLeft;
                            i7 += minimapLeft;
                            j7 = minimapBottom - j7;
                            localY = offsetY + scaleY2 * localY >> 16;
                            localY = minimapBottom - localY;
                            // count now holds the smoothed colour. deOverlay is false, so a zero
                            // colour with no shape draws nothing beyond wall lines.
                            drawTileShape(renderContext, l6, j7, i7 - l6, localY - j7, localObject.count, localObject.type & 0xff, localObject.rotation,
                                    localObject.ids, localObject.types, false);
                        }
                    }
                }
            }

            for (int l4 = i3; l4 <= l2; l4++) {
                for (int k5 = ty; k5 <= i2; k5++) {
                    NodeQueue tileLocData = tileLocs[l3][l4][k5];
                    if (tileLocData != null) {
                        int i6 = (l4 + (regionOriginX >> 6)) * 64;
                        int k6 = (k5 + (regionOriginY >> 6)) * 64;

                        MapLocation tileIconData = (MapLocation) tileLocData.firstCursor(65);
                        for (; tileIconData != null; tileIconData = (MapLocation) tileLocData
                                .nextCursor((byte) -26)) {
                            int localX = (i6 + tileIconData.localX) - regionOriginX
                                    - viewStartX;
                            int localY = (k6 + tileIconData.localY) - regionOriginY
                                    - viewEndY;
                            int l6 = offsetX + scaleX2 * localX >> 16;
                            int i7 = offsetX + scaleX2 * (localX + 1) >> 16;
                            int j7 = offsetY + scaleY2 * (localY + 1) >> 16;
                            l6 += minimapLeft;
                            i7 += minimapLeft;
                            j7 = minimapBottom - j7;
                            localY = offsetY + scaleY2 * localY >> 16;
                            localY = minimapBottom - localY;
                            drawMinimapIcons(renderContext, l6, j7, i7 - l6, localY - j7, tileIconData.ids, tileIconData.types);
                        }
                    }
                }
            }
        }
    }

    // Initialize caches and lookup tables
    static final void initialize(GroupCache groupCache, ResetCounterB resetCounterB,
                                 SequenceDefinitionCache sequenceCache, ObjectDefinitionLoader objectDefinitionCache, ResourceCache resourceCache,
                                 ObjectTypeTable objectTypeTable, VarProvider childSelector) {
        // Must run before allocateBuffers, which reads resetCounterB. It replaces every dependency
        // and rebuilds areaTable from the "details" group, one decoded area per file, keyed by the
        // area's id. If the group has no file list, areaTable stays empty.
        MinimapRenderer.groupCache = groupCache;
        MinimapRenderer.resetCounterB = resetCounterB;
        MinimapRenderer.sequenceCache = sequenceCache;
        MinimapRenderer.objectDefinitionCache = objectDefinitionCache;
        MinimapRenderer.resourceCache = resourceCache;
        MinimapRenderer.objectTypeTable = objectTypeTable;
        MinimapRenderer.childSelector = childSelector;
        areaTable.clear(false);
        int detailsGroupId = MinimapRenderer.groupCache.getGroupId("details", -1);
        int[] fileIds = MinimapRenderer.groupCache.getFileIds(detailsGroupId, 0);
        if (fileIds != null) {
            for (int i = 0; i < fileIds.length; i++) {
                ShapeCollection mapAreaEntry = DefinitionLoader.decodeDefinition(fileIds[i], MinimapRenderer.groupCache, detailsGroupId, (byte) -111);
                // Areas with the same id replace earlier ones only as far as LinkedNodeTable.put
                // does; iteration order in findRegionAt and collectRegionsAt follows this table.
                areaTable.put(mapAreaEntry.id, mapAreaEntry, (byte) 122);
            }
        }
        StaticLocEntity.tickStats(true, true, false);
    }

    private static final void projectObjectPosition(
            RenderContext renderContext, MinimapObject iconPosition, int i, int j, int k,
            int l) {
        // i and j are 16.16 pixels-per-tile scales and k, l are offsets. The position is shifted
        // back to whole pixels, and y is measured upward from minimapBottom to match
        // drawMinimapTerrain.
        iconPosition.screenX = minimapLeft
                + (k + i * (iconPosition.x - viewStartX) >> 16);
        iconPosition.screenY = minimapBottom
                - (l + j * (iconPosition.y - viewEndY) >> 16);
    }

    // Decode a tile from the map data
    private static final void decodeTile(RenderContext renderContext, Buffer regionData, int xBase, int yBase, int x, int y, int[] overlayOverrides, int[] underlayOverrides) {
        // Reads one tile record. If bit 0 is clear, the tile has a single layer. Bits 2-7 pick an
        // override index: 62 skips the tile with nothing more read, and 63 reads a literal byte.
        // Bit 1 chooses between the two override lists and which array the value goes to. For
        // example, 0x14 has index 5 with bit 1 clear, so overlayOverrides[5] goes into
        // underlayIds.
        int decodeType = regionData.getUnsignedByte(255);

        int bit = decodeType & 1;
        if (bit == 0) {
            int layered = (decodeType & 2) == 0 ? 1 : 0;
            int overlayOverrideIndex = (decodeType >> 2) & 0x3f;

            // A skipped tile leaves all arrays as they were for that cell.
            if (overlayOverrideIndex == 62) {
                return;
            }

            int overlayOverrideValue;
            if (overlayOverrideIndex == 63) {
                overlayOverrideValue = regionData.getUnsignedByte(255);
            } else if (layered != 0) {
                overlayOverrideValue = overlayOverrides[overlayOverrideIndex];
            } else {
                overlayOverrideValue = underlayOverrides[overlayOverrideIndex];
            }

            // In this case the shape is cleared, so a previous shape on the cell is not kept.
            if (layered != 0) {
                underlayIds[x + y * sceneWidth] = (byte) overlayOverrideValue;
                overlayShapes[x + y * sceneWidth] = 0;
            } else {
                overlayShapes[x + y * sceneWidth] = (byte) overlayOverrideValue;
                overlayRotations[x + y * sceneWidth] = 0;
                // The other form also reads a trailing byte for the tile's colour id and resets
                // the rotation.
                underlayIds[x + y * sceneWidth] = regionData.getByte(8);
            }

            return;
        }

        // If bit 0 is set, bits 1-2 give 1 to 4 layers. Bit 3 adds shape and rotation bytes per
        // layer, and bit 4 adds an object-count byte. Layer 0 fills the flat arrays, and later
        // layers become MapLocation nodes.
        int layerCount = ((decodeType >> 1) & 3) + 1;
        boolean hasShapes = (decodeType & 8) != 0;
        boolean hasRotations = (decodeType & 0x10) != 0;

        for (int layer = 0; layer < layerCount; layer++) {
            int tileTypeOverlay = regionData.getUnsignedByte(255);
            int shapeOverlay = 0;
            int rotationOverlay = 0;

            if (hasShapes) {
                shapeOverlay = regionData.getUnsignedByte(255);
                rotationOverlay = regionData.getUnsignedByte(255);
            }

            int overlayType = 0;
            if (hasRotations) {
                overlayType = regionData.getUnsignedByte(255);
            }

            if (layer == 0) {
                underlayIds[x + y * sceneWidth] = (byte) tileTypeOverlay;
                overlayShapes[x + y * sceneWidth] = (byte) shapeOverlay;
                overlayRotations[x + y * sceneWidth] = (byte) rotationOverlay;

                // One object is stored inline as id + 1 with its type. More than one is stored in
                // overlayTable under x << 16 | y with the marker -1 (65535 unsigned). For example,
                // tile (5, 7) uses key 0x50007. A count of 0 leaves overlayIds unchanged.
                if (overlayType == 1) {
                    overlayIds[x + y * sceneWidth] =
                            (short) (regionData.getUnsignedShort(false) + 1);
                    overlayTypes[x + y * sceneWidth] = regionData.getByte(8);
                } else if (overlayType > 1) {
                    overlayIds[x + y * sceneWidth] = (short) -1;
                    short[] ids = new short[overlayType];
                    byte[] adjacentObjectIds = new byte[overlayType];
                    for (int i2 = 0; i2 < overlayType; i2++) {
                        ids[i2] = (short) regionData.getUnsignedShort(false);
                        adjacentObjectIds[i2] = regionData.getByte(8);
                    }

                    overlayTable.put(
                            x << 16 | y, new RegionOverlayData(ids, adjacentObjectIds), (byte) 67);
                }
            } else {
                short[] tileObjectIds = null;
                byte[] tileObjectAdjacency = null;

                if (overlayType > 0) {
                    tileObjectIds = new short[overlayType];
                    tileObjectAdjacency = new byte[overlayType];
                    for (int i2 = 0; i2 < overlayType; i2++) {
                        tileObjectIds[i2] = (short) regionData.getUnsignedShort(false);
                        tileObjectAdjacency[i2] = regionData.getByte(8);
                    }
                }

                // Queues are created lazily per chunk. The chunk comes from the block coordinates
                // minus the origin in 64-tile units, and layer 1 goes into tileLocs[0].
                if (tileLocs[layer - 1][(xBase - (regionOriginX >> 6))][(yBase
                        - (regionOriginY >> 6))] == null)
                    tileLocs[layer - 1][(xBase - (regionOriginX >> 6))][(yBase - (regionOriginY >> 6))] =
                            (new NodeQueue());

                // Only the low 6 bits of x and y are kept, as the offset inside the chunk.
                MapLocation tile = new MapLocation(x & 0x3f,
                        y & 0x3f, tileTypeOverlay, shapeOverlay, rotationOverlay, tileObjectIds, tileObjectAdjacency);
                tileLocs[layer - 1][xBase - (regionOriginX >> 6)][yBase - (regionOriginY >> 6)]
                        .addNode(18, tile);
            }
        }
    }

    // Find the map region containing a position
    static final ShapeCollection findRegionAt(int x, int y) {
        // Returns the first enabled area containing the point in areaTable order, or null if none
        // does. Coordinates are passed to containsPoint as (y, x).
        ShapeCollection area = (ShapeCollection) areaTable.getFirst(false);
        for (; area != null; area = (ShapeCollection) areaTable.advance(12938)) {
            if (area.enabled && area.containsPoint(y, x, (byte) 97)) {
                return area;
            }
        }
        return null;
    }

    // Draw a tile shape to the minimap
    private static final void drawTileShape(RenderContext renderContext, int x, int y, int w, int h,
                                            int argb, int shape, int rotation, short[] ids, byte[] objTypes, boolean deOverlay) {
        // First fills the cell. Shape 0 uses argb directly. Otherwise a form of 0, or a cell one
        // pixel wide or tall, gets a flat fill in the shape's overlay colour, and any other form
        // is textured with rotation bits 6-7. deOverlay forces the fill even when the colour is 0.
        // It then draws wall lines for objects that have no map-scene sprite.
        if (deOverlay || argb != 0 || shape > 0) {
            if (shape == 0) {
                renderContext.aa(x, y, w, h, argb, 0);
            } else {
                int form = rotation & 0x3f;
                if (form == 0 || w <= 1 || h <= 1) {
                    int col32 = overlayColours[shape];
                    if (deOverlay || col32 != 0) {
                        renderContext.aa(x, y, w, h, col32, 0);
                    }
                } else {
                    TexturedTileRenderer.drawTexturedTile(overlayColours[shape], rotation >> 6 & 3, regionTiles, deOverlay ? 0 : 1, shadeLevel, renderContext,
                            h, form, 3, x, argb, w, y);
                }
            }
        }

        if (ids == null) {
            return;
        }

        // Last pixel column and row of the cell; walls on the right and bottom edges are drawn
        // there.
        int xEnd = w == 1 ? x : x + w - 1;
        int yEnd = h == 1 ? y : y + h - 1;
        for (int idx = 0; idx < ids.length; idx++) {
            int objType = objTypes[idx] & 0x3f;
            // Only object types 0, 2, 3 and 9 in the low 6 bits get lines; all others are skipped.
            if (objType != 0 && objType != 2 && objType != 3 && objType != 9) {
                continue;
            }

            ObjectDefinition2 objectDef = objectDefinitionCache.getDefinition(ids[idx] & 0xffff, false);
            if (objectDef.mapSceneId != -1) {
                continue;
            }

            // Fixed line colour, switched to a second fixed colour when hasModelFlag is 1.
            int col = -3355444;
            if (objectDef.hasModelFlag == 1) {
                col = -3407872;
            }

            int objRotation = (objTypes[idx] >> 6) & 3;
            // Type 0 uses a single edge per rotation: 0 calls P at (x, y) with the height, 1 calls
            // U at (x, y) with the width, 2 calls P at xEnd, and 3 calls U at yEnd.
            if (objType == 0) {
                if (objRotation == 0) {
                    renderContext.P(x, y, h, col, 0);
                } else if (objRotation == 1) {
                    renderContext.U(x, y, w, col, 0);
                } else if (objRotation == 2) {
                    renderContext.P(xEnd, y, h, col, 0);
                } else {
                    renderContext.U(x, yEnd, w, col, 0);
                }

                continue;
            }

            // Type 2 pairs a P call with colour -1 and a U call with col, moving them to the xEnd
            // and yEnd edges as the rotation goes from 0 to 3.
            if (objType == 2) {
                if (objRotation == 0) {
                    renderContext.P(x, y, h, -1, 0);
                    renderContext.U(x, y, w, col, 0);
                } else if (objRotation == 1) {
                    renderContext.P(xEnd, y, h, -1, 0);
                    renderContext.U(x, y, w, col, 0);
                } else if (objRotation == 2) {
                    renderContext.P(xEnd, y, h, -1, 0);
                    renderContext.U(x, yEnd, w, col, 0);
                } else {
                    renderContext.P(x, y, h, -1, 0);
                    renderContext.U(x, yEnd, w, col, 0);
                }

                continue;
            }

            // Type 3 is a length-1 U call at one corner: rotation 0 top-left, 1 top-right, 2
            // bottom-right, 3 bottom-left.
            if (objType == 3) {
                if (objRotation == 0) {
                    renderContext.U(x, y, 1, col, 0);
                } else if (objRotation == 1) {
                    renderContext.U(xEnd, y, 1, col, 0);
                } else if (objRotation == 2) {
                    renderContext.U(xEnd, yEnd, 1, col, 0);
                } else {
                    renderContext.U(x, yEnd, 1, col, 0);
                }

                continue;
            }

            // Type 9 steps one pixel in x and y for h steps. Rotations 0 and 2 run up from the
            // bottom-left corner, and 1 and 3 run down from the top-left.
            if (objType == 9) {
                if (objRotation == 0 || objRotation == 2) {
                    for (int i3 = 0; i3 < h; i3++) {
                        renderContext.U(x + i3, yEnd - i3, 1, col, 0);
                    }
                } else {
                    for (int i3 = 0; i3 < h; i3++) {
                        renderContext.U(x + i3, y + i3, 1, col, 0);
                    }
                }
            }
        }
    }

    // Project all minimap objects to screen coordinates
    private static final ActionQueue projectObjects(
            RenderContext renderContext, int i, int j, int k, int l) {
        // Updates the screen position of every queued object and returns the shared actionQueue
        // itself, not a copy.
        for (MinimapObject mapObject = (MinimapObject) actionQueue
                .first(104); mapObject != null; mapObject = (MinimapObject) actionQueue
                .next(-67)) {
            projectObjectPosition(renderContext, mapObject, i, j, k, l);
        }
        return actionQueue;
    }

    // Get minimap objects for rendering
    static final ActionQueue getMinimapObjects(RenderContext renderContext) {
        // Builds 16.16 scales as pixel span << 16 over tile span. For example, 256 pixels over 64
        // tiles gives 262144, or 4 pixels per tile. A zero tile span would make the integer
        // division throw, so setViewBounds must give a nonzero view first.
        int w = viewEndX - viewStartX;
        int h = viewStartY - viewEndY;

        int xScale = (minimapRight - minimapLeft << 16) / w;
        int yScale = (minimapBottom - minimapTop << 16) / h;

        return projectObjects(renderContext, xScale, yScale, 0, 0);
    }

    // Update overlay colors
    static final void updateOverlayColors(DataProvider dataProvider, int k, int l) {
        // Fills slots 1 to overlayCount; slot 0 stays 0. It needs overlayColours from
        // allocateBuffers, and k and l are passed on as the hue and lightness offsets.
        for (int i1 = 0; i1 < resetCounterB.overlayCount; i1++) {
            overlayColours[i1 + 1] = getOverlayColor(dataProvider, i1, k, l);
        }
    }

    // Draw the minimap
    static final void drawMinimap(RenderContext renderContext) {
        // Uses the same scale calculation as getMinimapObjects. setViewBounds, loadRegion and
        // updateOverlayColors must have run so the tile and colour arrays are filled.
        int w = viewEndX - viewStartX;
        int h = viewStartY - viewEndY;

        int xScale = (minimapRight - minimapLeft << 16) / w;
        int yScale = (minimapBottom - minimapTop << 16) / h;

        drawMinimapTerrain(renderContext, xScale, yScale, 0, 0);
    }

    // Allocate minimap buffers
    static final void allocateBuffers() {
        // Flat arrays are indexed x + y * sceneWidth. tileLocs has one slot per whole 64-tile
        // chunk, so a scene size that is not a multiple of 64 drops the partial chunk.
        // resetCounterB must be set by initialize first.
        underlayIds = new byte[sceneWidth * sceneHeight];
        overlayShapes = new byte[sceneWidth * sceneHeight];
        overlayRotations = new byte[sceneWidth * sceneHeight];
        overlayIds = new short[sceneWidth * sceneHeight];
        overlayTypes = new byte[sceneWidth * sceneHeight];
        overlayTable = new LinkedNodeTable(1024);
        tileLocs = new NodeQueue[3][sceneWidth >> 6][sceneHeight >> 6];
        overlayColours = new int[resetCounterB.overlayCount + 1];

    }

    // Draw a polygon-based object on the minimap
    static final void drawMinimapPolygon(
            RenderContext renderContext, MinimapObject position, ObjectDefinition def) {
        // boundsPairs holds interleaved x, y offsets from the object's tile. Each point is mapped
        // linearly into the minimap rectangle, multiplying before dividing. For example, with 200
        // pixels over tiles 0 to 50, tile 10 maps to pixel 40.
        if (def.boundsPairs == null)
            return;
        // Transform outline points to screen coordinates
        int[] screenPoints = new int[def.boundsPairs.length];

        for (int i = 0; i < screenPoints.length / 2; i++) {
            int q = def.boundsPairs[i * 2] + position.x;
            int r = def.boundsPairs[i * 2 + 1] + position.y;
            screenPoints[i * 2] = minimapLeft + (minimapRight - minimapLeft)
                    * (q - viewStartX) / (viewEndX - viewStartX);
            screenPoints[i * 2 + 1] = minimapBottom - (minimapBottom - minimapTop)
                    * (r - viewEndY) / (viewStartY - viewEndY);
        }

        // Draw the scaled polygon
        SpanRasterizer.drawSpansSimple(renderContext, screenPoints, def.weightIndex);

        // With a positive colourRed, each edge is ordered left to right, or top to bottom when
        // vertical, before drawQuad. The last edge closes back to point 0. Edge i takes its colour
        // index from byteValues[i], so byteValues needs one entry per edge.
        if (def.colourRed > 0) {
            for (int i = 0; i < screenPoints.length / 2 - 1; i++) {
                int x1 = screenPoints[i * 2];
                int y1 = screenPoints[i * 2 + 1];
                int x2 = screenPoints[(i + 1) * 2];
                int y2 = screenPoints[(i + 1) * 2 + 1];
                if (x2 < x1) {
                    int tmp = x1;
                    x1 = x2;
                    x2 = tmp;
                    tmp = y1;
                    y1 = y2;
                    y2 = tmp;
                } else if (x2 == x1 && y2 < y1) {
                    int tmp = y1;
                    y1 = y2;
                    y2 = tmp;
                }

                renderContext.drawQuad(x1, y1, x2, y2, def.indexArray[def.byteValues[i] & 0xff], 1, def.colourRed, def.colourRed2, def.colourOld);
            }

            int x1 = screenPoints[screenPoints.length - 2];
            int y1 = screenPoints[screenPoints.length - 1];
            int x2 = screenPoints[0];
            int y2 = screenPoints[1];
            if (x2 < x1) {
                int tmp = x1;
                x1 = x2;
                x2 = tmp;
                tmp = y1;
                y1 = y2;
                y2 = tmp;
            } else if (x2 == x1 && y2 < y1) {
                int tmp = y1;
                y1 = y2;
                y2 = tmp;
            }

            renderContext.drawQuad(x1, y1, x2, y2, def.indexArray[def.byteValues[def.byteValues.length - 1] & 0xff], 1, def.colourRed, def.colourRed2, def.colourOld);

        } else {
            // Otherwise each edge goes to fillAreaDefault with the end point's y and x first, then
            // the start point's y, colour and x. The closing edge follows the same order.
            for (int i = 0; i < screenPoints.length / 2 - 1; i++) {
                renderContext.fillAreaDefault(screenPoints[(i + 1) * 2 + 1],
                        screenPoints[(i + 1) * 2], screenPoints[i * 2 + 1],
                        def.indexArray[def.byteValues[i] & 0xff],
                        screenPoints[i * 2], (byte) -109);
            }

            renderContext.fillAreaDefault(screenPoints[1], screenPoints[0],
                    screenPoints[screenPoints.length - 1],
                    def.indexArray[def.byteValues[def.byteValues.length - 1] & 0xff],
                    screenPoints[screenPoints.length - 2], (byte) -114);
        }
    }

    // Release minimap buffers
    static final void releaseBuffers() {
        // Drops only the per-region grids and colour tables. Dependencies, areaTable and
        // actionQueue stay, so allocateBuffers and loadRegion can run again.
        underlayIds = null;
        tileColourHigh = null;
        tileColourLow = null;
        overlayShapes = null;
        overlayRotations = null;
        overlayIds = null;
        overlayTypes = null;
        overlayTable = null;
        tileLocs = null;
        overlayColours = null;
    }

    // Collect map regions at a position
    static final LinkedQueue collectRegionsAt(int x, int y) {
        // Like findRegionAt, but it keeps every enabled area containing the point, in table order,
        // and returns an empty queue if none does.
        LinkedQueue mapList = new LinkedQueue();

        for (ShapeCollection regionNode = (ShapeCollection) areaTable
                .getFirst(false); regionNode != null; regionNode = (ShapeCollection) areaTable
                .advance(12938)) {
            if (regionNode.enabled
                    && regionNode.containsPoint(y, x, (byte) 86)) {
                mapList.insertLast(regionNode, (byte) -123);
            }
        }

        return mapList;
    }

    // Add map objects to the minimap
    private static final void addMinimapObjects() {
        // Appends one MinimapObject for each object that has a minimap icon. Ground objects come
        // from overlayIds and overlayTable, and upper layers from tileLocs, all in region-relative
        // tiles. A definition with children uses the chosen child's icon id if getChild returns
        // one. This method only appends; it never empties actionQueue.
        int loc;
        for (loc = 0; loc < sceneWidth; loc++) {
            for (int i = 0; i < sceneHeight; i++) {
                int overlayId = overlayIds[loc + i * sceneWidth] & 0xffff;
                if (overlayId != 0) {
                    if (overlayId == 65535) {
                        RegionOverlayData gce = (RegionOverlayData) overlayTable.get(loc << 16 | i, 0);
                        if (gce != null)
                            for (int i1 = 0; i1 < gce.ids.length; i1++) {
                                ObjectDefinition2 def = objectDefinitionCache.getDefinition(gce.ids[i1] & 0xffff, false);
                                int mapVal = def.mapObjectId;
                                if (def.childIds != null) {
                                    ObjectDefinition2 child = def.getChild((byte) -120, childSelector);
                                    if (child != null)
                                        mapVal = child.mapObjectId;
                                }
                                // An icon id of -1, whether from the object or its chosen child,
                                // means no icon.
                                if (mapVal != -1) {
                                    MinimapObject mapObject = new MinimapObject(mapVal);
                                    mapObject.x = loc;
                                    mapObject.y = i;
                                    actionQueue.addLast(mapObject, 1);
                                }
                            }
                    } else {
                        // Single ids are stored plus one, hence the - 1 here.
                        ObjectDefinition2 objDef = objectDefinitionCache.getDefinition(overlayId - 1, false);
                        int mapVal = objDef.mapObjectId;
                        if (objDef.childIds != null) {
                            ObjectDefinition2 child = objDef.getChild((byte) -120, childSelector);
                            if (child != null)
                                mapVal = child.mapObjectId;
                        }
                        if (mapVal != -1) {
                            MinimapObject mapObject = new MinimapObject(mapVal);
                            mapObject.x = loc;
                            mapObject.y = i;
                            actionQueue.addLast(mapObject, 1);
                        }
                    }
                }
            }
        }

        for (loc = 0; loc < 3; loc++) {
            for (int i = 0; i < tileLocs[0].length; i++) {
                for (int i2 = 0; i2 < tileLocs[0][0].length; i2++) {
                    NodeQueue nodeQueue = tileLocs[loc][i][i2];
                    if (nodeQueue != null) {
                        MapLocation mapLoc = (MapLocation) nodeQueue
                                .firstCursor(13);
                        while (mapLoc != null) {
                            if (mapLoc.ids != null)
                                for (int i1 = 0; i1 < mapLoc.ids.length; i1++) {
                                    ObjectDefinition2 def = objectDefinitionCache.getDefinition(mapLoc.ids[i1] & 0xffff, false);
                                    int mapVal = def.mapObjectId;
                                    if (def.childIds != null) {
                                        ObjectDefinition2 child = def.getChild((byte) -120, childSelector);
                                        if (child != null)
                                            mapVal = child.mapObjectId;
                                    }
                                    if (mapVal != -1) {
                                        MinimapObject mapObject = new MinimapObject(mapVal);
                                        // Same chunk-to-tile conversion as drawMinimapTerrain:
                                        // chunk index plus origin chunk, times 64, plus the offset
                                        // inside the chunk, minus the origin.
                                        mapObject.x = (i + (regionOriginX >> 6)) * 64
                                                + mapLoc.localX - regionOriginX;
                                        mapObject.y = (i2 + (regionOriginY >> 6)) * 64
                                                + mapLoc.localY - regionOriginY;
                                        actionQueue.addLast(mapObject, 1);
                                    }
                                }
                            mapLoc = (MapLocation) nodeQueue
                                    .nextCursor((byte) -26);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike releaseBuffers, this also drops the dependencies, areaTable, actionQueue and the
     * scratch arrays, which are created only in the static initializer.
     */
    public static void releaseReferences() {
        resetCounterB = null;
        sequenceCache = null;
        objectDefinitionCache = null;
        resourceCache = null;
        objectTypeTable = null;
        childSelector = null;
        region = null;
        groupCache = null;
        areaTable = null;
        regionTiles = null;
        singleTileIds = null;
        singleTileTypes = null;
        keyUtil = null;
        actionQueue = null;
        overlayColours = null;
        underlayIds = null;
        overlayTypes = null;
        tileColourLow = null;
        tileColourHigh = null;
        overlayShapes = null;
        overlayIds = null;
        overlayRotations = null;
        overlayTable = null;
        tileLocs = null;
    }

    /**
     * Ground-layer colour ids per tile (0 none, otherwise id + 1), filled by decodeTile and
     * consumed by the final smoothing pass in loadRegion, which then clears it.
     */
    private static byte[] underlayIds;
}
