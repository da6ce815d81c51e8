/*
 * Tile effect with four 12-bit fixed-point multipliers; its draw overrides scale pixel coordinates
 * and pass them with region coordinates to drawing helpers, bumping static counters as they go. On
 * the static side, buildSceneGeometry scans ActiveLayers.currentLayers, joins runs of matching
 * cells into QuadFace entries in ResourceCache.quadFaces counted by ModelCache.spareCounter, and
 * sets ConfigCache.ready. refreshTileObjects can rebuild first and then releases Interface15
 * objects attached to labels. The remaining helpers fill rows, copy bytes, draw bounded random
 * numbers and queue effect nodes, and they share mapStateCode and the call counters.
 */
import java.util.Random;

final class SceneGeometryEffect extends TileEffect {
    /**
     * Each multiplier is applied as a product shifted right by 12, so 4096 means 1.0.
     */
    private int xMulA;
    private int yMulA;
    private int yMulB;
    private int xMulB;

    static int frameCounter = 0;

    SceneGeometryEffect(int xMulA, int yMulA, int xMulB, int yMulB, int regionX, int regionY, int regionZ) {
        super(regionX, regionY, regionZ);
        this.xMulB = xMulB;
        this.xMulA = xMulA;
        this.yMulB = yMulB;
        this.yMulA = yMulA;
    }

    @Override
    final void drawScaled(int xPixel, int yPixel, byte param) {
        // For param above -74 this only sets mapStateCode to -11 and bumps copyCalls, because
        // resolveBytes returns null for a null object.
        if (param > -74) {
            resolveBytes(true, -54, 96, null);
        }
        drawCalls++;

        // Unlike drawTransformed and drawRotated, here yPixel is scaled by the x multipliers and
        // xPixel by the y multipliers.
        int px = yPixel * xMulA >> 12;
        int py = xMulB * yPixel >> 12;
        int dx = yMulA * xPixel >> 12;
        int dy = xPixel * yMulB >> 12;
        RenderUtil.drawOverlayTile(dy, regionX, py, regionY, dx, px, regionZ, 93);
    }

    @Override
    final void drawTransformed(int xPixel, int yPixel, int param) {
        // throws ArithmeticException for some values of param
        int check = 56 % ((param - 68) / 33);
        renderCalls++;

        int px = xPixel * xMulA >> 12;
        int py = xPixel * xMulB >> 12;
        int dx = yMulA * yPixel >> 12;
        int dy = yPixel * yMulB >> 12;

        DrawHelper.drawTile(dx, py, regionY, px, (byte) 97, dy);
    }

    @Override
    final void drawRotated(byte param, int xPixel, int yPixel) {
        fillCalls++;

        int px = xMulA * xPixel >> 12;
        int py = xPixel * xMulB >> 12;
        // throws ArithmeticException for some values of param
        int check = -28 / ((82 - param) / 40);
        int dx = yPixel * yMulA >> 12;
        int dy = yMulB * yPixel >> 12;

        CoordinateNode.drawClippedRect(-10932, py, regionX, dx, px, regionZ, dy);
    }

    static int drawCalls;
    static int fillCalls;
    static int renderCalls;
    static int updateCount;
    static int rebuildCount;
    static int releaseCount;
    static int mapStateCode;
    static int sweepCount;
    static int copyCalls;
    static int idleCounter;
    static int randomCalls;
    /**
     * Does nothing unless ignored is below -88. It then calls RenderFrameState.fillIntArray on
     * each row buffer from startRow to endRow inclusive, with column, tint and level. It counts
     * one sweep even when startRow exceeds endRow and no row is touched.
     */
    static final void sweepRows(int endRow, int column, int startRow, int level, int ignored, int tint) {
        if (ignored < -88) {
            for (int row = startRow; row <= endRow; row++) {
                RenderFrameState.fillIntArray(ColorPalette.rowBuffers[row], column, -8251,
                                tint, level);
            }
            sweepCount++;
        }
    }

    static final void buildSceneGeometry(byte param) {
        updateCount++;
        // Drops the faces from the previous build before the counter restarts at zero.
        for (int e = 0; e < ModelCache.spareCounter; e++) {
            ResourceCache.quadFaces[e] = null;
        }

        ModelCache.spareCounter = 0;
        for (int i = 0; i < HealthBarDef.sizeX; i++) {
            for (int j = 0; ZoneState.sizeZ > j; j++) {
                for (int k = 0; k < MapBounds.sizeY; k++) {
                    SceneLabelRenderer sceneLabelRenderer = ActiveLayers.currentLayers[i][k][j];
                    if (sceneLabelRenderer != null) {
                        // ~sizeX < -1 holds exactly when sizeX > 0. Positive sizes are negated so
                        // that a negative size marks an edge not yet merged into a face; zero
                        // sizes are never merged.
                        if (~sceneLabelRenderer.sizeX < -1) {
                            sceneLabelRenderer.sizeX *= -1;
                        }

                        if (sceneLabelRenderer.sizeY > 0) {
                            sceneLabelRenderer.sizeY *= -1;
                        }
                    }
                }
            }
        }

        for (int plane = 0; plane < HealthBarDef.sizeX; plane++) {
            for (int x = 0; x < ZoneState.sizeZ; x++) {
                for (int z = 0; z < MapBounds.sizeY; z++) {
                    SceneLabelRenderer game_scene = ActiveLayers.currentLayers[plane][z][x];
                    if (game_scene != null) {
                        // When the ground-level cell at this position has a parent, corner heights
                        // below are sampled from the plane above planeStart.
                        int offsetPlane = ActiveLayers.currentLayers[0][z][x] != null
                                && ActiveLayers.currentLayers[0][z][x].parent != null ? 1 : 0;

                        // Extends a run along the last array index. Neighbours join only if they
                        // have the same negative sizeX and posX, and if their corner sample, plus
                        // the one beyond them, equals this cell's stackTerrain.
                        if (game_scene.sizeX < 0) {
                            int zStart = x;
                            int zEnd = x;
                            int planeStart = plane;
                            int planeEnd = plane;
                            SceneLabelRenderer game_scene_2 = zStart > 0 ? ActiveLayers.currentLayers[plane][z][zStart - 1] : null;
                            int stackTerrain = SpriteRegistry.sprites[plane].sampleCorner(param ^ 0x7d, z, x);

                            // extend the run backwards while neighbours match
                            for (; zStart > 0 && game_scene_2 != null && game_scene_2.sizeX < 0 && game_scene.sizeX == game_scene_2.sizeX && game_scene.posX == game_scene_2.posX && SpriteRegistry.sprites[plane].sampleCorner(param - 96, z, zStart - 1) == stackTerrain && (zStart - 1 <= 0 || stackTerrain == SpriteRegistry.sprites[plane].sampleCorner(-103, z, zStart - 2)); zStart--, game_scene_2 = zStart > 0 ? ActiveLayers.currentLayers[plane][z][zStart - 1] : null) {
                            }

                            // extend the run forwards while neighbours match
                            SceneLabelRenderer game_scene_3 = zEnd + 1 < ActiveLayers.currentLayers[plane][z].length ? ActiveLayers.currentLayers[plane][z][zEnd + 1] : null;
                            for (; zEnd < MapBounds.sizeY && game_scene_3 != null && game_scene_3.sizeX < 0 && game_scene.sizeX == game_scene_3.sizeX && game_scene_3.posX == game_scene.posX && SpriteRegistry.sprites[plane].sampleCorner(-122, z, 1 + zEnd) == stackTerrain && (MapBounds.sizeY <= 1 + zEnd || SpriteRegistry.sprites[plane].sampleCorner(-127, z, 2 + zEnd) == stackTerrain); zEnd++, game_scene_3 = zEnd + 1 < ActiveLayers.currentLayers[plane][z].length ? ActiveLayers.currentLayers[plane][z][zEnd + 1] : null) {
                            }

                            // planeStart and planeEnd never move from plane, so planeDiff is 1.
                            // Each top is the sampled corner plus sizeX, which is negative at this
                            // point.
                            int planeDiff = 1 + planeEnd - planeStart;
                            int startHeight = SpriteRegistry.sprites[offsetPlane != 0 ? 1 + planeStart : planeStart].sampleCorner(-127, z, zStart);
                            int startTop = planeDiff * game_scene.sizeX + startHeight;
                            int endHeight = SpriteRegistry.sprites[offsetPlane == 0 ? planeStart : planeStart + 1].sampleCorner(-115, z, 1 + zEnd);
                            int endTop = endHeight + planeDiff * game_scene.sizeX;
                            // Tile indexes become positions by shifting by
                            // EventTypeTable.tileShift. endPos adds OffsetConfig.tileOffset so the
                            // face reaches the far side of the last tile.
                            int fixedPos = z << EventTypeTable.tileShift;
                            int startPos = zStart << EventTypeTable.tileShift;
                            int endPos = (zEnd << EventTypeTable.tileShift) + OffsetConfig.tileOffset;
                            // Type 1 face: the four first-axis coordinates are all fixedPos plus
                            // posX, and the run spans startPos to endPos on the last axis.
                            ResourceCache.quadFaces[ModelCache.spareCounter++] = new QuadFace(1, planeEnd,
                                                                                         fixedPos + game_scene.posX, game_scene.posX + fixedPos, fixedPos + game_scene.posX, fixedPos + game_scene.posX,
                                                                                         startHeight, endHeight,
                                                                                         endTop, startTop,
                                                                                         startPos, endPos,
                                                                                         endPos, startPos);

                            // Negating back marks every cell of the run as done. Later cells of
                            // the same run then fail the sizeX < 0 test and emit no duplicate
                            // face, and merged cells end with positive sizes.
                            for (int plane_2 = planeStart; plane_2 <= planeEnd; plane_2++) {
                                for (int x_2 = zStart; x_2 <= zEnd; x_2++) {
                                    ActiveLayers.currentLayers[plane_2][z][x_2].sizeX *= -1;
                                }
                            }
                        }

                        // Same merge along the middle index using sizeY and posY, producing a type
                        // 2 face whose fixed coordinate is x shifted plus posY.
                        if (game_scene.sizeY < 0) {
                            int zStart = z;
                            int zEnd = z;
                            int planeStart = plane;
                            int planeEnd = plane;
                            SceneLabelRenderer game_scene_2 = zStart > 0 ? ActiveLayers.currentLayers[plane][zStart - 1][x] : null;
                            int stackTerrain = SpriteRegistry.sprites[plane].sampleCorner(-90, z, x);

                            for (; zStart > 0 && game_scene_2 != null && game_scene_2.sizeY < 0 && game_scene.sizeY == game_scene_2.sizeY && game_scene.posY == game_scene_2.posY && SpriteRegistry.sprites[plane].sampleCorner(-102, zStart - 1, x) == stackTerrain && (zStart - 1 <= 0 || stackTerrain == SpriteRegistry.sprites[plane].sampleCorner(-101, zStart - 2, x)); zStart--, game_scene_2 = zStart > 0 ? ActiveLayers.currentLayers[plane][zStart - 1][x] : null) {
                            }

                            SceneLabelRenderer game_scene_3 = zEnd + 1 < ActiveLayers.currentLayers[plane].length ? ActiveLayers.currentLayers[plane][zEnd + 1][x] : null;
                            for (; ZoneState.sizeZ > zEnd && game_scene_3 != null && game_scene_3.sizeY < 0 && game_scene_3.sizeY == game_scene.sizeY && game_scene.posY == game_scene_3.posY && stackTerrain == SpriteRegistry.sprites[plane].sampleCorner(param - 97, zEnd + 1, x) && (ZoneState.sizeZ <= 1 + zEnd || stackTerrain == SpriteRegistry.sprites[plane].sampleCorner(param ^ 0x79, 2 + zEnd, x)); zEnd++, game_scene_3 = 1 + zEnd < ActiveLayers.currentLayers[plane].length ? ActiveLayers.currentLayers[plane][1 + zEnd][x] : null) {
                            }

                            int planeDiff = planeEnd - planeStart + 1;
                            int startHeight = SpriteRegistry.sprites[offsetPlane == 0 ? planeStart : planeStart + 1].sampleCorner(param - 101, zStart, x);
                            int startTop = game_scene.sizeY * planeDiff + startHeight;
                            int endHeight = SpriteRegistry.sprites[offsetPlane == 0 ? planeStart : 1 + planeStart].sampleCorner(param ^ 0x67, zEnd + 1, x);
                            int endTop = endHeight + game_scene.sizeY * planeDiff;
                            int startPos = zStart << EventTypeTable.tileShift;
                            int endPos = (zEnd << EventTypeTable.tileShift) + OffsetConfig.tileOffset;
                            int fixedPos = x << EventTypeTable.tileShift;
                            ResourceCache.quadFaces[ModelCache.spareCounter++] = new QuadFace(2, planeEnd,
                                                                                         startPos, endPos,
                                                                                         endPos, startPos,
                                                                                         startHeight, endHeight,
                                                                                         endTop, startTop,
                                                                                         game_scene.posY + fixedPos, fixedPos - -game_scene.posY,
                                                                                         game_scene.posY + fixedPos, fixedPos - -game_scene.posY);

                            for (int plane_3 = planeStart; plane_3 <= planeEnd; plane_3++) {
                                for (int z_2 = zStart; z_2 <= zEnd; z_2++) {
                                    ActiveLayers.currentLayers[plane_3][z_2][x].sizeY *= -1;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Any param except -2 sets mapStateCode to 73; refreshTileObjects passes 5.
        if (param != -2) {
            mapStateCode = 73;
        }

        // Set after every build, including one that emitted no faces.
        ConfigCache.ready = true;
    }

    /**
     * With stage at -22 or above, the scene geometry is rebuilt first, which also sets
     * mapStateCode to 73. Then every Interface15 effect on every non-null label in labels is
     * refreshed, including each node of the label's chain.
     */
    static final void refreshTileObjects(int stage, SceneLabelRenderer[][][] labels) {
        if (stage >= -22) {
            buildSceneGeometry((byte) 5);
        }
        // ~plane > ~labels.length is the same test as plane < labels.length.
        for (int plane = 0; ~plane > ~labels.length; plane++) {
            SceneLabelRenderer[][] rowPlane = labels[plane];
            for (int z = 0; z < rowPlane.length; z++) {
                for (int x = 0; x < rowPlane[z].length; x++) {
                    SceneLabelRenderer label = rowPlane[z][x];
                    if (label != null) {
                        // Each slot is checked on its own; null or non-Interface15 objects are
                        // skipped.
                        if (label.groundObject instanceof Interface15) {
                            ((Interface15) label.groundObject).release((byte) -124);
                        }

                        if (label.primaryIcon instanceof Interface15) {
                            ((Interface15) label.primaryIcon).release((byte) -125);
                        }

                        if (label.secondaryIcon instanceof Interface15) {
                            ((Interface15) label.secondaryIcon).release((byte) -125);
                        }

                        if (label.maskA instanceof Interface15) {
                            ((Interface15) label.maskA).release((byte) -124);
                        }

                        if (label.maskB instanceof Interface15) {
                            ((Interface15) label.maskB).release((byte) -125);
                        }

                        // Walks the label's chain to its end, releasing only entities that
                        // implement Interface15.
                        for (ChainNode chain = label.chainHead; chain != null; chain = chain.next) {
                            SpanningEntity chainEffect = chain.entity;
                            if (chainEffect instanceof Interface15) {
                                ((Interface15) chainEffect).release((byte) -127);
                            }
                        }
                    }
                }
            }
        }
        rebuildCount++;
    }

    /**
     * Copies length bytes starting at offset from a byte array or a ByteProvider. A null obj
     * gives null, and any other type throws IllegalArgumentException. copyCalls counts every call,
     * including null ones.
     */
    static final byte[] resolveBytes(boolean reset, int offset, int length, Object obj) {
        // The reset and the counter apply even when obj is null.
        if (reset) {
            mapStateCode = -11;
        }

        copyCalls++;
        if (obj == null) {
            return null;
        } else if (obj instanceof byte[]) {
            return ImageCache.copyRange(0, length, offset, (byte[]) obj);
        } else if (obj instanceof ByteProvider) {
            return ((ByteProvider) obj).readRange(-32, offset, length);
        } else {
            throw new IllegalArgumentException();
        }
    }

    static final int nextBoundedRandom(byte param, Random random, int bound) {
        randomCalls++;
        // ~bound >= -1 holds exactly when bound <= 0, so only positive bounds proceed.
        if (~bound >= -1) {
            throw new IllegalArgumentException();
        } else if (ArgChecks.isPowerOfTwo((byte) 52, bound)) {
            // Takes the top bits of an unsigned 32-bit draw: bound 8 with a draw of 0x80000000
            // gives 8 * 2^31 >> 32 = 4.
            return (int) ((bound * (0xffffffffL & random.nextInt())) >> 32);
        } else {
            // throws ArithmeticException for some values of param
            int check = 71 % ((param + 79) / 33);
            // Wraps to 2^31 minus (2^32 mod bound), so the accepted draws from Integer.MIN_VALUE
            // upward form a count divisible by bound. For bound 3 the remainder is 1, the limit is
            // Integer.MAX_VALUE, and only that single value is redrawn.
            int limit = -(int) (0x100000000L % bound) + Integer.MIN_VALUE;

            int value;
            do {
                value = random.nextInt();
            } while (value >= limit);

            // The accepted draw is turned into the result by HashUtil.computeHash with the bound.
            return HashUtil.computeHash(bound, value, -31781);
        }
    }

    static final void enqueueEffectNode(EffectNode node, byte param) {
        // throws ArithmeticException for some values of param
        int check = 50 % ((-64 - param) / 44);
        // Every call clears the node's pending effect and counts a release, whether or not the
        // node is queued.
        node.pendingEffect = null;
        releaseCount++;

        // Once TextureDescriptor.generation reaches 20, nodes are still cleared but no longer
        // appended to EffectRegistry.effectQueue.
        if (TextureDescriptor.generation < 20) {
            EffectRegistry.effectQueue.addLast(node, 18);
            TextureDescriptor.generation++;
        }
    }
}
