/**
 * Holds one map region's terrain per plane (corner heights, one-based underlay and overlay ids,
 * tile shapes, orientations and flag grids), fills it from a tile stream and turns it into ground
 * sprites. applyArea decodes a whole 64x64 block in place, and blendTiles decodes one rotated 8x8
 * chunk of such a block. Both pass every tile of the stream through decodeTile in plane, x, y
 * order, storing only the tiles that land in the region. propagateHeights and addHeightOffsets
 * reset or shift areas of the height grids, and renderLandscape marks blocked tiles and creates
 * one ground sprite per plane from them. buildAll averages overlay colours per tile and hands each
 * plane to buildOverlays, which blends neighbour underlays through blendNeighborUnderlays, or to
 * buildTileShapes. It then frees that plane's tile grids, so no tile can be decoded into or built
 * again afterwards.
 */
class HeightMapRegion {

	/**
	 * Counts only the getCycle calls made with -64, the ones that read the shared frame counter.
	 */
	static int cyclesGetCount;
	static int unusedCounterA;
	static int decodeTileCalls;
	static int pendingOffset = 0;
	static int heightPropagateCalls;
	static int applyAreaCalls;
	static int addOffsetCalls;
	static int buildOverlaysCalls;
	static int propagateCalls;
	static int buildAllCalls;
	static int blendNeighborsCalls;
	static int blendTilesCalls;
	static int renderCalls;
	static int buildShapesCalls;
	/**
	 * Shared by every region; once clearStringCache has run it is null and any index into it
	 * throws.
	 */
	static String[] stringCache = new String[100];

	/**
	 * Returns NoiseRendererSub.frameCounter, and counts the call, only when given -64; any other
	 * argument gets the constant 69 back.
	 */
	static final int getCycle(int value) {
		if (value != -64) {
			return 69;
		}
		cyclesGetCount++;
		return NoiseRendererSub.frameCounter;
	}

	/**
	 * Both paths end with the cache set to null, so the argument never changes the outcome.
	 */
	public static void clearStringCache(byte unused) {
		if (unused >= -41) {
			stringCache = null;
		}
		stringCache = null;
	}
	/**
	 * With offsetY, the 13 points tile shapes are built from, in units where a tile is 512 wide.
	 * Indices 0-7 walk the rim from (0,0) through (512,0) and (512,512) to (0,512): even ones are
	 * corners and odd ones edge midpoints, so 1 is (256,0) and 4 is (512,512). Indices 8-12 are
	 * inner points, 12 the centre. Blend slots and the per-point tables use this numbering.
	 */
	private int[] offsetX = { 0, 256, 512, 512, 512, 256, 0, 0, 128, 256, 128, 384, 256 };
	private int[] offsetY = { 0, 0, 0, 256, 512, 512, 512, 256, 256, 384, 128, 128, 256 };
	int sizeY;
	/**
	 * Corner heights per plane, indexed [plane][x][y] with sizeX+1 by sizeY+1 entries so the far
	 * corners of the last row and column have a place; a higher plane defaults to 960 less than
	 * the one below.
	 */
	int[][][] heights;
	int planeCount;
	/**
	 * When set, decodeTile writes every height into plane 0's grid and stores no collision flags,
	 * clipping maps are left alone, and the builders pass shade lookups to the sprites.
	 */
	boolean lowMemory;
	/** The same flag under the name SceneRegion uses; set with lowMemory in the constructor. */
	boolean lowDetail;
	/**
	 * Underlay and overlay ids are stored one-based with 0 meaning none; every definition lookup
	 * subtracts one.
	 */
	private byte[][][] underlayIds;
	byte[][][] tileFlags;
	byte[][][] landscapeFlags;
	private byte[][][] overlayIds;
	int sizeX;
	/**
	 * Tile rotation as decodeTile stored it, which already includes the orientation of the chunk
	 * the tile was loaded with.
	 */
	private byte[][][] orientations;
	/**
	 * Shape index per tile, (op - 2) / 4 of its underlay opcode; the builders use it to pick rows
	 * of the triangle and flat-point tables.
	 */
	private byte[][][] shapes;

	/**
	 * Source of underlay definitions: getInstrument(4, id - 1) for a stored underlay id.
	 */
	private ResetCounterB resetCounter;

	/**
	 * Source of overlay definitions: getSequenceDefinition(0, id - 1) for a stored overlay id.
	 */
	private SequenceDefinitionCache sequenceCache;

	/**
	 * Only allocates; every grid starts at zero, so tiles are empty and flat until applyArea or
	 * blendTiles fills them.
	 */
	HeightMapRegion(int planeCount, int sizeX, int sizeY, boolean lowMemory, ResetCounterB resetCounter,
			SequenceDefinitionCache sequenceCache) {
		try {
			this.planeCount = planeCount;
			this.resetCounter = resetCounter;
			this.sequenceCache = sequenceCache;
			this.sizeX = sizeX;
			this.sizeY = sizeY;
			this.lowMemory = lowMemory;
			this.lowDetail = lowMemory;
			orientations = new byte[this.planeCount][this.sizeX][this.sizeY];
			// -~n is n + 1: the flag grid gets the same extra corner row and column as heights.
			landscapeFlags = new byte[this.planeCount][-~this.sizeX][-~this.sizeY];
			// One grid under two names: the build sets bit 4 (flat covered tile) in landscapeFlags,
			// placeObject and finishBuild read and write it as tileFlags.
			tileFlags = landscapeFlags;
			shapes = new byte[this.planeCount][this.sizeX][this.sizeY];
			overlayIds = new byte[this.planeCount][this.sizeX][this.sizeY];
			heights = new int[this.planeCount][-~this.sizeX][-~this.sizeY];
			underlayIds = new byte[this.planeCount][this.sizeX][this.sizeY];
		} catch (RuntimeException e) {
			// Rethrows with the call's arguments, objects shown only as {...} or null, so a
			// failure names its call; every method here does the same.
			throw ErrorReporter.wrap(e,
					"hk.<init>(" + planeCount + ',' + sizeX + ',' + sizeY + ',' + lowMemory + ','
							+ (resetCounter != null ? "{...}" : "null") + ',' + (sequenceCache != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Loads one 8x8 chunk, rotated by orientation, from a stream that holds a whole 64x64 block of
	 * tiles per plane, into the region at (offsetXIn, offsetYIn) on plane bufferIndex. baseY picks
	 * which stream plane is taken; baseX and baseYRaw pick the chunk within the block and the
	 * block's world position. Every other tile in the stream is decoded with x -1 only to advance
	 * the buffer.
	 */
	final void blendTiles(int baseX, int baseY, int orientation, int offsetYIn, SceneTileBuffer[] clipMaps, int flagValue,
			int bufferIndex, int baseYRaw, Buffer buf, int offsetXIn) {
		try {
			blendTilesCalls++;
			// Chunk position inside the block in tiles; for example, baseX 19 is chunk 3, giving
			// localX 24.
			int localX = 8 * (baseX & 7);
			int localY = 8 * (7 & baseYRaw);
			if (!lowMemory) {
				SceneTileBuffer clipMap = clipMaps[bufferIndex];
				// Clears blocked flags on the chunk's destination tiles first, so the loaded chunk
				// starts unblocked. As both loops span 0-7, the rotation helpers give the same set
				// of tiles that the decode below fills.
				for (int dy = 0; dy < 8; dy++) {
					for (int dx = 0; dx < 8; dx++) {
						int x = offsetXIn + MinimapMarkers.rotateByOrientation(orientation, 7 & dx, dy & 7, (byte) 35);
						int y = TileRotator.rotateIndex(7 & dy, orientation, 7 & dx, 3) + offsetYIn;
						// ~x < -1 is x > 0 and ~(sizeY - 1) < ~y is y < sizeY - 1, so only tiles
						// strictly inside the region are cleared, never its outer ring.
						if (~x < -1 && -1 + sizeX > x && y > 0 && ~(sizeY - 1) < ~y) {
							clipMap.clearBlockedFlag(x, y, true);
						}
					}
				}
			}
			// Java keeps only the low five bits of a shift count, so this is << 3. For example,
			// baseX 19 gives 16 * 8 = 128, the world tile x of the block's first tile, which with
			// lx feeds decodeTile's noise heights.
			int baseTileX = (baseX & ~7) << -1359595005;
			if (flagValue != 22270) {
				addHeightOffsets(59, (int[][]) null, -118);
			}
			int baseTileY = (baseYRaw & ~7) << 411811715;
			int dxA = 0;
			int dyA = 0;
			// Corner offset that copied heights are read from: orientation 1 shifts y, 2 both and
			// 3 x. This matches what decodeTile does with the same orientation, so the copies
			// below read the corner decodeTile wrote.
			if (orientation != 1) {
				if (~orientation == -3) {
					dxA = 1;
					dyA = 1;
				} else if (orientation == 3) {
					dxA = 1;
				}
			} else {
				dyA = 1;
			}
			// The stream is read plane by plane, then lx, then ly, 64 by 64 per plane. Every tile
			// must be decoded in that order whether stored or not, or later tiles would read the
			// wrong bytes.
			for (int plane = 0; ~planeCount < ~plane; plane++) {
				for (int lx = 0; ~lx > -65; lx++) {
					for (int ly = 0; ly < 64; ly++) {
						// Accepts a 9x9 window: the chunk's 8x8 tiles plus the next row and
						// column, whose heights give the chunk's far corners. ~lx >= ~(8 + localX)
						// is lx <= localX + 8.
						if (plane == baseY && lx >= localX && ~lx >= ~(8 + localX) && ~localY >= ~ly && ly <= localY + 8) {
							int sx;
							int sy;
							// Inner tiles are placed through the rotation helpers and stored
							// fully, with decodeTile applying the chunk orientation to their
							// corner heights.
							if (8 + localX != lx && ~(localY + 8) != ~ly) {
								sx = MinimapMarkers.rotateByOrientation(orientation, 7 & ly, lx & 7, (byte) 35) + offsetXIn;
								sy = TileRotator.rotateIndex(lx & 7, orientation, ly & 7, flagValue ^ 0x56fd) + offsetYIn;
								decodeTile(bufferIndex, dyA, ly + baseTileY, flagValue ^ 0xffffa97d, false, orientation, buf, sx, sy, lx + baseTileX,
										dxA);
							} else {
								// A tile on the extra row or column is placed by hand per
								// orientation and decoded with skipWrite and orientation 0, so
								// only its height lands, on the corner just past the chunk. For
								// orientation 0 and lx = localX + 8, sx is offsetXIn + 8.
								if (orientation == 0) {
									sx = lx - (localX - offsetXIn);
									sy = -localY + ly + offsetYIn;
								} else if (orientation == 1) {
									sx = offsetXIn - (-ly - -localY);
									sy = -lx - (-localX - 8 - offsetYIn);
								} else if (~orientation != -3) {
									sy = offsetYIn + (-localX + lx);
									sx = offsetXIn - (-8 + ly) + localY;
								} else {
									sy = 8 + offsetYIn - ly - -localY;
									sx = offsetXIn + (8 - -localX) - lx;
								}
								decodeTile(bufferIndex, 0, baseTileY + ly, -115, true, 0, buf, sx, sy, lx + baseTileX, 0);
							}
							// On the block's last row or column there is no next tile in the
							// stream, so the height just stored is copied outwards to index 64.
							// The tile at (63, 63) needs three copies: to (64, 64), (64, 63) and
							// (63, 64).
							if (lx == 63 || ~ly == -64) {
								int count = 1;
								if (~lx == -64 && ~ly == -64) {
									count = 3;
								}
								for (int k = 0; k < count; k++) {
									int ex = lx;
									int ey = ly;
									if (k == 0) {
										ex = lx != 63 ? lx : 64;
										ey = ly != 63 ? ly : 64;
									} else if (k == 1) {
										ex = 64;
									} else if (k == 2) {
										ey = 64;
									}
									int tx;
									int ty;
									// Maps (ex, ey) to region coordinates for the orientation; ty
									// indexes the first (x) axis of heights and tx the second.
									if (orientation != 0) {
										if (~orientation == -2) {
											tx = offsetYIn - (-8 + -localX) - ex;
											ty = offsetXIn + ey + -localY;
										} else if (orientation == 2) {
											ty = localX - (ex - 8) + offsetXIn;
											tx = -ey - -localY + 8 + offsetYIn;
										} else {
											ty = localY - (ey - offsetXIn) - -8;
											tx = offsetYIn - (-ex - -localX);
										}
									} else {
										tx = -localY - (-ey - offsetYIn);
										ty = ex - localX + offsetXIn;
									}
									// Only targets inside the region are written; the source is
									// the corner decodeTile filled for this tile, offset by dxA
									// and dyA.
									if (~ty <= -1 && ~ty > ~sizeX && ~tx <= -1 && ~tx > ~sizeY) {
										heights[bufferIndex][ty][tx] = heights[bufferIndex][sx + dxA][dyA + sy];
									}
								}
							}
						} else {
							// Tiles outside the window are consumed without storing: x -1 fails
							// decodeTile's range test.
							decodeTile(0, 0, 0, -107, false, 0, buf, -1, -1, 0, 0);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.U(" + baseX + ',' + baseY + ',' + orientation + ',' + offsetYIn + ',' + (clipMaps != null ? "{...}" : "null") + ',' + flagValue
							+ ',' + bufferIndex + ',' + baseYRaw + ',' + (buf != null ? "{...}" : "null") + ',' + offsetXIn + ')');
		}
	}

	/**
	 * Reads one tile's opcodes from buf and stores them at region tile (x, y) on plane, writing
	 * the tile's collision flags into the shared CollisionMap.tileFlags, not this object's
	 * tileFlags. z and tileX are the tile's world coordinates for noise heights. rotA and rotB
	 * choose which corner of the tile receives its height.
	 */
	private final void decodeTile(int plane, int rotA, int tileX, int unusedFlag, boolean skipWrite, int orientation, Buffer buf, int x, int y,
			int z, int rotB) {
		decodeTileCalls++;
		// Orientation 1 forces rotA to 1, 2 forces both, 3 forces rotB, while 0 keeps the values
		// passed in.
		if (orientation != 1) {
			if (orientation == 2) {
				rotB = 1;
				rotA = 1;
			} else if (~orientation == -4) {
				rotB = 1;
			}
		} else {
			rotA = 1;
		}
		if (unusedFlag > -102)
			shapes = (byte[][][]) null;
		// ~y <= -1 is y >= 0; tiles outside the region fall through to the skipping loop below.
		if (x >= 0 && sizeX > x && ~y <= -1 && ~y > ~sizeY) {
			// A stored tile first has its collision flags reset, so a tile with no flag opcode
			// ends with 0 rather than keeping earlier flags.
			if (!lowMemory && !skipWrite)
				CollisionMap.tileFlags[plane][x][y] = 0;
			// 0 and 1 end the tile with a height, 2-49 set underlay and shape, 50-81 flags, above that the overlay
			while (true) {
				int op = buf.getUnsignedByte(255);
				// ~op == -1 is op 0: no height byte follows.
				if (~op == -1) {
					// In low memory every plane's height goes into plane 0's grid, and opcode 0
					// gives 0.
					if (lowMemory) {
						heights[0][x + rotB][y + rotA] = 0;
						return;
					}
					// Upper planes default to 960 below the plane beneath at the same corner; for
					// example, a plane-0 corner of -200 gives -1160 on plane 1.
					if (plane != 0) {
						heights[plane][x - -rotB][y - -rotA] = heights[-1 + plane][rotB + x][rotA
								+ y] - 960;
						return;
					}
					// Plane 0 uses noise from the world position instead; the shift reduces to <<
					// 2, so the stored value is the noise times -32.
					heights[0][x + rotB][y - -rotA] = -ResourceCache.sampleNoise(932731 + z, (byte) 48,
							tileX + 556238) * 8 << -441775806;
					return;
				}
				if (op == 1) {
					// Opcode 1 carries an explicit height byte, scaled by 32 (times 8, then a
					// shift that reduces to 2).
					int height = buf.getUnsignedByte(255);
					if (lowMemory) {
						heights[0][rotB + x][rotA + y] = height * 8 << 557965378;
						return;
					}
					// ~height == -2 is height 1, which is stored as 0; byte 3 on plane 0 gives
					// -96.
					if (~height == -2)
						height = 0;
					if (~plane == -1) {
						heights[0][rotB + x][y - -rotA] = -height * 8 << 1706610850;
						return;
					}
					// Upper planes stack the height on the plane below: byte 3 on plane 1 over a
					// corner of -64 gives -64 - 96 = -160.
					heights[plane][rotB + x][y - -rotA] = -(height * 8 << -1679254014)
							+ heights[-1 + plane][rotB + x][rotA + y];
					return;
				}
				// Ops 2-49 are followed by one more byte, the underlay id. Shape is (op - 2) / 4,
				// and orientation is op - 2 plus the chunk orientation passed through
				// BitUtils2.and with 3; for example, op 7 gives shape 1. With skipWrite the id
				// byte is still read, keeping the stream aligned.
				if (op <= 49) {
					if (skipWrite) {
						buf.getUnsignedByte(255);
						continue;
					}
					underlayIds[plane][x][y] = buf.getByte(8);
					shapes[plane][x][y] = (byte) ((-2 + op) / 4);
					orientations[plane][x][y] = (byte) BitUtils2.and(orientation + (-2 + op), 3);
				} else if (op <= 81) {
					if (!lowMemory && !skipWrite) {
						CollisionMap.tileFlags[plane][x][y] = (byte) (op - 49);
					}
				} else if (!skipWrite) {
					// Above 81 the overlay id is op - 81, 1 to 174, with no extra byte.
					overlayIds[plane][x][y] = (byte) (op - 81);
				}
			}
		}
		// Tile lies outside the region: consume its data without storing it
		while (true) {
			// Same opcode grammar without stores: 0 ends, 1 ends after its height byte, 2-49 skip
			// their id byte, and anything higher is a single byte.
			int op = buf.getUnsignedByte(255);
			if (~op == -1)
				break;
			if (~op == -2) {
				buf.getUnsignedByte(255);
				break;
			}
			if (~op >= -50)
				buf.getUnsignedByte(255);
		}
	}

	/**
	 * Resets the corner heights of a count by length block on plane plane2 (first-axis start y,
	 * second-axis start plane) to the plane default: 0 on plane 0, otherwise 960 below the plane
	 * beneath. It then copies heights from outside the block onto its low edges and low corner, so
	 * the block meets the surrounding terrain without a step.
	 */
	final void propagateHeights(int length, int plane, int x, int y, int plane2, int count) {
		propagateCalls++;
		for (int ty = plane; ~ty > ~(plane - -length); ty++) {
			for (int tx = y; tx < y - -count; tx++) {
				// ~tx > ~sizeX is tx < sizeX, so the extra corner at index sizeX is never reset
				// here.
				if (~tx <= -1 && ~tx > ~sizeX && ty >= 0 && sizeY > ty) {
					heights[plane2][tx][ty] = plane2 > 0 ? heights[-1 + plane2][tx][ty] - 960 : 0;
				}
			}
		}
		if (x != 25200)
			buildOverlays((int[][]) null, -17, null, null, (byte) -39, null, null);
		// Each corner on column y except the first takes the height of column y - 1, so the
		// block's low first-axis edge matches its neighbour.
		if (y > 0 && y < sizeX) {
			for (int ty = plane - -1; ~ty > ~(plane + length); ty++) {
				if (~ty <= -1 && ty < sizeY) {
					heights[plane2][y][ty] = heights[plane2][-1 + y][ty];
				}
			}
		}
		// ~plane < -1 is plane > 0; the row at second-axis index plane copies row plane - 1 in the
		// same way, again skipping its first corner.
		if (~plane < -1 && ~plane > ~sizeY) {
			for (int tx = y + 1; ~tx > ~(y - -count); tx++) {
				if (tx >= 0 && ~tx > ~sizeX) {
					heights[plane2][tx][plane] = heights[plane2][tx][-1 + plane];
				}
			}
		}
		// The shared low corner (y, plane) is set last. On an upper plane it takes the first of
		// the y - 1, plane - 1 and diagonal neighbours whose height differs from the plane below.
		// On plane 0 it takes the first non-zero neighbour. If none qualifies it keeps the default
		// just set.
		if (y >= 0 && plane >= 0 && ~sizeX < ~y && sizeY > plane) {
			if (plane2 != 0) {
				if (y > 0 && heights[plane2][y - 1][plane] != heights[plane2 - 1][-1 + y][plane]) {
					heights[plane2][y][plane] = heights[plane2][y - 1][plane];
				} else if (~plane < -1
						&& ~heights[plane2 - 1][y][-1 + plane] != ~heights[plane2][y][-1 + plane]) {
					heights[plane2][y][plane] = heights[plane2][y][-1 + plane];
				} else if (~y < -1 && plane > 0 && ~heights[plane2][-1 + y][plane - 1]
						!= ~heights[plane2 - 1][y - 1][plane - 1]) {
					heights[plane2][y][plane] = heights[plane2][-1 + y][plane - 1];
				}
			} else if (~y < -1 && ~heights[plane2][-1 + y][plane] != -1) {
				heights[plane2][y][plane] = heights[plane2][-1 + y][plane];
			} else if (plane > 0 && ~heights[plane2][y][plane - 1] != -1) {
				heights[plane2][y][plane] = heights[plane2][y][plane - 1];
			} else if (y > 0 && plane > 0 && heights[plane2][-1 + y][-1 + plane] != 0) {
				heights[plane2][y][plane] = heights[plane2][-1 + y][plane - 1];
			}
		}
	}

	/**
	 * Applies propagateHeights to each plane with the arguments moved about: count becomes the
	 * second-axis start, y the first-axis start, x the first-axis width and length the second-axis
	 * length.
	 */
	final void fillHeightsAllPlanes(byte check, int length, int x, int y, int count) {
		if (check != 47)
			underlayIds = (byte[][][]) null;
		heightPropagateCalls++;
		for (int plane = 0; planeCount > plane; plane++) {
			propagateHeights(length, count, check + 25153, y, plane, x);
		}
	}

	/**
	 * Builds one plane's ground without blending. For each visible tile, the underlay triangles
	 * and then the overlay triangles of its shape go to buf.addTriangles, rotated by the tile
	 * orientation, with per-vertex heights relative to buf1 or buf2 when those layers are given.
	 * buildAll passes the plane's sprite as buf and the two extra layers for plane 0 only.
	 */
	private final void buildTileShapes(int check, int plane, RenderContext renderContext, Sprite buf, Sprite buf1, Sprite buf2, int[][] tileColors) {
		try {
			buildShapesCalls++;
			for (int x = 0; sizeX > x; x++) {
				for (int y = 0; y < sizeY; y++) {
					// A lastStatus of -1 skips the visibility check and builds every tile.
					if (TerrainOption.lastStatus == -1
							|| VisibilityChecker.canRenderLoc(-17342, x, TerrainOption.lastStatus, plane, y)) {
						byte shape = shapes[plane][x][y];
						byte orient = orientations[plane][x][y];
						int underlay = 0xff & underlayIds[plane][x][y];
						int overlay = 0xff & overlayIds[plane][x][y];
						InstrumentDefinition instr = underlay != 0 ? resetCounter.getInstrument(4, -1 + underlay) : null;
						ColorPalette palette = ~overlay != -1 ? sequenceCache.getSequenceDefinition(0, -1 + overlay) : null;
						// ~shape == -1 is shape 0; a shape-0 tile with no underlay is built from
						// the rows of shape 12.
						if (~shape == -1 && instr == null)
							shape = 12;
						// instrCopy keeps the definition even when it is dropped below, because
						// the flat-tile test further down still needs its enabled flag.
						// ~instr.startOffset == 0 is startOffset == -1.
						InstrumentDefinition instrCopy = instr;
						if (instr != null && instr.pitchShift == -1 && ~instr.startOffset == 0) {
							instrCopy = instr;
							instr = null;
						}
						// Tiles with neither an underlay nor an overlay add nothing and are not
						// marked built.
						if (instr != null || palette != null) {
							int overlayCount = TileTables.overlayVertexCount[shape];
							int underlayCount = SceneHelper2.tableA[shape];
							// Counts are triangles from the per-shape tables; the arrays hold one
							// entry per triangle, with triA, triB and triC as point indices into
							// offsetX and offsetY.
							int vertexTotal = (palette != null ? overlayCount : 0) + (instr != null ? underlayCount : 0);
							int vi = 0;
							int vj = 0;
							int colorA = instr != null ? instr.loopStart : -1;
							int colorB = palette != null ? palette.transparentColor : -1;
							int[] triA = new int[vertexTotal];
							int[] triB = new int[vertexTotal];
							int[] triC = new int[vertexTotal];
							int[] colors = new int[vertexTotal];
							int[] colorIds = new int[vertexTotal];
							int[] scales = new int[vertexTotal];
							// The second colour array exists only when the underlay's startOffset
							// is not -1; overlay entries then repeat their main colour in it.
							int[] secondaryColors = instr != null && ~instr.startOffset != 0 ? new int[vertexTotal] : null;
							// With no underlay, vj still skips the underlay rows, since each
							// shape's table rows list underlay triangles before overlay ones.
							if (instr == null) {
								vj += underlayCount;
							} else {
								for (int k = 0; underlayCount > k; k++) {
									triA[vi] = TileHelper.shapeIndexA[shape][vj];
									triB[vi] = ClipState.offsets[shape][vj];
									triC[vi] = RenderStateBase.lookupTable[shape][vj];
									colorIds[vi] = colorA;
									scales[vi] = instr.bufferSize;
									colors[vi] = instr.pitchShift;
									if (secondaryColors != null) {
										secondaryColors[vi] = instr.startOffset;
									}
									vi++;
									vj++;
								}
								// Shading is applied only for plane 0 outside low memory.
								if (!lowMemory && ~plane == -1)
									ShapeHelper.applyShading(x, y, instr.sampleRate, 8 * instr.delayPeriod, instr.maxLevel);
							}
							if (palette != null) {
								for (int k = 0; ~k > ~overlayCount; k++) {
									triA[vi] = TileHelper.shapeIndexA[shape][vj];
									triB[vi] = ClipState.offsets[shape][vj];
									triC[vi] = RenderStateBase.lookupTable[shape][vj];
									colorIds[vi] = colorB;
									scales[vi] = palette.scale;
									// Overlay triangles take the tile's averaged colour from
									// buildAll.
									colors[vi] = tileColors[x][y];
									if (secondaryColors != null)
										secondaryColors[vi] = colors[vi];
									vj++;
									vi++;
								}
							}
							int length = offsetX.length;
							int[] vertexX = new int[length];
							int[] vertexZ = new int[length];
							int[] heightsA = buf2 == null ? null : new int[length];
							int[] heightsB = buf2 == null && buf1 == null ? null : new int[length];
							// Rotates all 13 points: orientation 1 maps (ox, oy) to (oy, 512 -
							// ox), 2 to (512 - ox, 512 - oy) and 3 to (512 - oy, ox). For example,
							// point 2 at (512, 0) ends at (0, 0) under orientation 1.
							for (int k = 0; ~k > ~length; k++) {
								int ox = offsetX[k];
								int oy = offsetY[k];
								if (~orient == -1) {
									vertexX[k] = ox;
									vertexZ[k] = oy;
								} else if (~orient != -2) {
									if (orient != 2) {
										if (~orient == -4) {
											int tmp = ox;
											vertexX[k] = -oy + 512;
											vertexZ[k] = tmp;
										}
									} else {
										vertexX[k] = -ox + 512;
										vertexZ[k] = 512 - oy;
									}
								} else {
									int tmp = ox;
									vertexX[k] = oy;
									vertexZ[k] = 512 + -tmp;
								}
								// heightsA is filled at points flagged flat in
								// ShapeHelper.flatFlags, heightsB at the others. The shifts reduce
								// to << 9, so (x << 9) + vertexX is the world position at 512 per
								// tile; for example, tile 3 with point (256, 0) samples at 1792.
								if (heightsA != null && ShapeHelper.flatFlags[shape][k]) {
									int sxx = vertexX[k] + (x << 1639953065);
									int syy = (y << -1351370199) - -vertexZ[k];
									heightsA[k] = buf2.getHeight((byte) 19, syy, sxx) - buf.getHeight((byte) 19, syy, sxx);
								}
								if (heightsB != null) {
									if (buf2 != null && !ShapeHelper.flatFlags[shape][k]) {
										int sxx = (x << -1578954167) - -vertexX[k];
										int syy = vertexZ[k] + (y << -402334999);
										heightsB[k] = buf.getHeight((byte) 19, syy, sxx)
												+ -buf2.getHeight((byte) 19, syy, sxx);
									} else if (buf1 != null && !BufferCache.flatFlagsB[shape][k]) {
										int sxx = (x << -1766807735) - -vertexX[k];
										int syy = (y << -1417442935) + vertexZ[k];
										heightsB[k] = buf1.getHeight((byte) 19, syy, sxx)
												- buf.getHeight((byte) 19, syy, sxx);
									}
								}
							}
							// Heights at the tile's four corners on the plane's sprite, used only
							// for the flat test below.
							int h00 = buf.sampleCorner(-119, x, y);
							int h10 = buf.sampleCorner(-127, 1 + x, y);
							int h11 = buf.sampleCorner(check + 12041, x + 1, y + 1);
							int h01 = buf.sampleCorner(-117, x, y - -1);
							boolean flagged = BridgeFlags.isBridge((byte) 74, y, x);
							// ~plane < -2 is plane > 1. Bit 4 is set only above plane 0, or above
							// plane 1 on a tile BridgeFlags.isBridge reports, and only if the four
							// corners share one height.
							if (flagged && ~plane < -2 || !flagged && ~plane < -1) {
								int ok = 1;
								// Any one of these vetoes the flag: an overlay without flagA, a
								// non-zero shape with no overlay, or an underlay whose definition
								// is not enabled.
								if (palette != null && !palette.flagA) {
									ok = 0;
								} else if (~overlay == -1 && ~shape != -1) {
									ok = 0;
								} else if (underlay > 0 && instrCopy != null && !instrCopy.enabled) {
									ok = 0;
								}
								if (ok != 0 && h10 == h00 && h00 == h11
										&& ~h01 == ~h00) {
									landscapeFlags[plane][x][y] = (byte) BitUtil.or(landscapeFlags[plane][x][y],
											4);
								}
							}
							int tileData = 0;
							int tileValue = 0;
							int pixel = 0;
							// Shade values are looked up only in low memory; otherwise zeros are
							// passed.
							if (lowMemory) {
								tileData = ShapeHelper.valueAt(ShapeHelper.shadeA, x, y);
								tileValue = ShapeHelper.valueAt(ShapeHelper.shadeB, x, y);
								pixel = DualByteNoiseGenerator.getPixel(x, y);
							}
							buf.addTriangles(x, y, vertexX, heightsA, vertexZ, heightsB, triA, triB, triC, colors, secondaryColors, colorIds, scales, tileData, tileValue,
									pixel, false);
							TileHelper.markBuilt(plane, x, y);
						}
					}
				}
			}
			if (check != -12157)
				blendTiles(58, -82, 64, -71, null, -123, -80, 37, null, 85);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.P(" + check + ',' + plane + ',' + (renderContext != null ? "{...}" : "null") + ','
							+ (buf != null ? "{...}" : "null") + ',' + (buf1 != null ? "{...}" : "null") + ','
							+ (buf2 != null ? "{...}" : "null") + ',' + (tileColors != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds one plane's ground with blending. Each visible tile with an underlay or overlay gets
	 * triangles whose corners take colours from neighbouring underlays that outrank its own, with
	 * split sides where two blend sources meet. The result goes to buf1.setTileData. buildAll
	 * passes the plane's sprite as buf1 and the extra layers as buf and buf2, for plane 0 only.
	 */
	private final void buildOverlays(int[][] tileColors, int plane, Sprite buf, RenderContext renderContext, byte check, Sprite buf1, Sprite buf2) {
		try {
			buildOverlaysCalls++;
			byte[][] planeShapes = shapes[plane];
			byte[][] planeOrientations = orientations[plane];
			byte[][] planeOverlays = overlayIds[plane];
			byte[][] planeUnderlays = underlayIds[plane];
			// Only 101, the value buildAll passes, builds anything.
			if (check == 101) {
				for (int x = 0; x < sizeX; x++) {
					// nextX and nextY clamp to the last tile, so border tiles use their own data
					// as the far neighbour; ~(sizeX - 1) < ~x is x < sizeX - 1.
					int nextX = ~(-1 + sizeX) < ~x ? 1 + x : x;
					for (int y = 0; ~y > ~sizeY; y++) {
						int nextY = ~(-1 + sizeY) < ~y ? 1 + y : y;
						if (TerrainOption.lastStatus == -1
								|| VisibilityChecker.canRenderLoc(check - 17443, x, TerrainOption.lastStatus, plane, y)) {
							boolean blended = false;
							boolean smooth = false;
							boolean[] edges = new boolean[4];
							byte shape = planeShapes[x][y];
							byte orientation = planeOrientations[x][y];
							int underlayId = planeUnderlays[x][y] & 0xff;
							int overlayId = 0xff & planeOverlays[x][y];
							int overlayIdUp = 0xff & planeOverlays[x][nextY];
							int overlayIdDiagonal = 0xff & planeOverlays[nextX][nextY];
							int overlayIdRight = planeOverlays[nextX][y] & 0xff;
							// ~a != -1 is a != 0, so tiles with neither id are skipped.
							if (~underlayId != -1 || ~overlayId != -1) {
								InstrumentDefinition underlayDef = ~underlayId != -1 ? resetCounter.getInstrument(4, underlayId - 1) : null;
								ColorPalette overlayDef = ~overlayId == -1 ? null : sequenceCache.getSequenceDefinition(0, -1 + overlayId);
								if (~shape == -1 && underlayDef == null)
									shape = 12;
								InstrumentDefinition originalUnderlay = underlayDef;
								// As in buildTileShapes, pitchShift and startOffset both -1 drop
								// the underlay, while originalUnderlay keeps it for the flat test.
								// Otherwise, with an overlay on a shape other than 0, the
								// underlay's looping flag makes the tile smooth.
								if (underlayDef != null) {
									if (underlayDef.pitchShift == -1 && underlayDef.startOffset == -1) {
										originalUnderlay = underlayDef;
										underlayDef = null;
									} else if (overlayDef != null && ~shape != -1) {
										smooth = underlayDef.looping;
									}
								}
								// Pick the split diagonal of a full tile from its matching overlay neighbours
								if ((shape == 0 || shape == 12) && ~x < -1 && y > 0 && x < sizeX && ~y > ~sizeY) {
									// Each corner tally gains 1 for every neighbour touching that
									// corner (the diagonal and two sides) whose overlay id equals
									// this tile's, and loses 1 otherwise, so it ranges from -3 to
									// 3.
									int startBottomLeft = 0;
									int startBottomRight = 0;
									int startTopRight = 0;
									int startTopLeft = 0;
									int topRight = startTopRight + (overlayId != planeOverlays[nextX][nextY] ? -1 : 1);
									int bottomRight = startBottomRight + (planeOverlays[nextX][-1 + y] == overlayId ? 1 : -1);
									int bottomLeft = startBottomLeft + (~planeOverlays[-1 + x][-1 + y] != ~overlayId ? -1 : 1);
									if (~overlayId == ~planeOverlays[x][-1 + y]) {
										bottomLeft++;
										bottomRight++;
									} else {
										bottomLeft--;
										bottomRight--;
									}
									int topLeft = startTopLeft + (planeOverlays[x - 1][nextY] == overlayId ? 1 : -1);
									if (~planeOverlays[nextX][y] == ~overlayId) {
										topRight++;
										bottomRight++;
									} else {
										bottomRight--;
										topRight--;
									}
									if (~planeOverlays[x][nextY] == ~overlayId) {
										topRight++;
										topLeft++;
									} else {
										topRight--;
										topLeft--;
									}
									if (~planeOverlays[x - 1][y] != ~overlayId) {
										bottomLeft--;
										topLeft--;
									} else {
										topLeft++;
										bottomLeft++;
									}
									// mainDiagonal compares the top-right and bottom-left tallies,
									// antiDiagonal the other pair, and orientation becomes 1 only
									// when antiDiagonal is larger. For example, with only the
									// three top-right neighbours matching, topRight is 3,
									// bottomLeft -3 and the others -1, so 6 against 0 gives
									// orientation 0.
									int mainDiagonal = -topRight + bottomLeft;
									if (mainDiagonal < 0)
										mainDiagonal = -mainDiagonal;
									int antiDiagonal = -topLeft + bottomRight;
									if (antiDiagonal < 0)
										antiDiagonal = -antiDiagonal;
									// On a tie, the height differences along the two diagonals of
									// buf1 decide instead; for example, with all eight neighbours
									// matching, every tally is 3 and the heights settle it.
									if (~antiDiagonal == ~mainDiagonal) {
										mainDiagonal = buf1.sampleCorner(check ^ 0xffffffee, x, y) + -buf1.sampleCorner(check - 199, nextX, nextY);
										if (~mainDiagonal > -1)
											mainDiagonal = -mainDiagonal;
										antiDiagonal = buf1.sampleCorner(-92, nextX, y) - buf1.sampleCorner(-95, x, nextY);
										if (antiDiagonal < 0)
											antiDiagonal = -antiDiagonal;
									}
									orientation = antiDiagonal <= mainDiagonal ? (byte) 0 : (byte) 1;
								}
								// Resets the 13 shared blend slots before blendNeighborUnderlays
								// fills slots 0-7, one per rim point. Level -1 means no neighbour
								// colour, and weight 1 is a bit no source sets.
								for (int k = 0; ~k > -14; k++) {
									HeightMapLevels.levels[k] = -1;
									WeightTables.weights[k] = 1;
								}
								// ownEdges tells which of the tile's own sides, in shape space,
								// need no split; a looping underlay uses the full table.
								boolean[] ownEdges = underlayDef != null && underlayDef.looping ? TileTables2.fullBlendTable[shape]
										: ViewportController.partialBlendTable[shape];
								blendNeighborUnderlays(orientation, overlayDef, planeUnderlays, sizeY, planeOrientations, y, renderContext, underlayDef, edges, 18390, planeShapes, sizeX, shape, x);
								// Per-vertex blend colours are needed when the underlay's
								// pitchShift and startOffset differ, or when any filled slot has
								// texIds unlike overlayColors.
								int useBlendColors = underlayDef != null && ~underlayDef.pitchShift != ~underlayDef.startOffset ? 1 : 0;
								if (useBlendColors == 0) {
									for (int k = 0; ~k > -9; k++) {
										if (HeightMapLevels.levels[k] >= 0
												&& RenderContext.texIds[k] != LoginState.overlayColors[k]) {
											useBlendColors = 1;
											break;
										}
									}
								}
								// A side whose two corners got their colour from sources with no
								// bit in common is marked for a split. For example, weights[2] 32
								// from the y - 1 tile and weights[4] 16 from the y + 1 tile share
								// no bit, so side 1 (corners 2 and 4) is marked. Two corners still
								// holding bit 1 from the reset never are. Adding the orientation
								// turns the world side into the shape's side for ownEdges.
								if (!ownEdges[orientation + 1 & 3]) {
									edges[1] = GlobalFlags.combine(edges[1],
											BitUtils2.and(WeightTables.weights[2],
											WeightTables.weights[4]) == 0);
								}
								if (!ownEdges[3 & 3 - -orientation]) {
									edges[3] = GlobalFlags.combine(edges[3],
											BitUtils2.and(WeightTables.weights[6],
											WeightTables.weights[0]) == 0);
								}
								if (!ownEdges[orientation & 3]) {
									edges[0] = GlobalFlags.combine(edges[0],
											~BitUtils2.and(WeightTables.weights[2],
											WeightTables.weights[0]) == -1);
								}
								if (!ownEdges[3 & 2 + orientation]) {
									edges[2] = GlobalFlags.combine(edges[2],
											~BitUtils2.and(WeightTables.weights[6],
											WeightTables.weights[4]) == -1);
								}
								// A full tile with two marked sides meeting at one corner is
								// swapped for shape 13 (from 0) or 14 (from 12), with a fixed
								// orientation per corner, and those two marks are cleared. For
								// example, sides 0 and 3, which meet at corner 0, give orientation
								// 0.
								if (!smooth && (shape == 0 || shape == 12)) {
									if (edges[0] && !edges[1] && !edges[2] && edges[3]) {
										edges[3] = false;
										edges[0] = false;
										shape = shape == 0 ? (byte) 13 : (byte) 14;
										orientation = 0;
									} else if (edges[0] && edges[1] && !edges[2] && !edges[3]) {
										edges[1] = false;
										edges[0] = false;
										shape = ~shape != -1 ? (byte) 14 : (byte) 13;
										orientation = 3;
									} else if (!edges[0] && edges[1] && edges[2] && !edges[3]) {
										edges[2] = false;
										edges[1] = false;
										shape = shape != 0 ? (byte) 14 : (byte) 13;
										orientation = 2;
									} else if (!edges[0] && !edges[1] && edges[2] && edges[3]) {
										edges[3] = false;
										edges[2] = false;
										orientation = 1;
										shape = shape != 0 ? (byte) 14 : (byte) 13;
									}
								}
								// Three triangle sets: simple when nothing blends, smooth for
								// looping underlays under an overlay, and the split-side set
								// otherwise. The last two also give splitTriangles, the triangle
								// on each shape side that is cut at that side's midpoint.
								int simple = !smooth && !edges[0] && !edges[2] && !edges[1] && !edges[3] ? 1 : 0;
								int[] splitTriangles = null;
								int[] triB;
								int underlayCount;
								int[] triA;
								int[] triC;
								int overlayCount;
								if (simple != 0) {
									triB = ClipState.offsets[shape];
									underlayCount = underlayDef != null ? SceneHelper2.tableA[shape] : 0;
									triA = TileHelper.shapeIndexA[shape];
									triC = RenderStateBase.lookupTable[shape];
									overlayCount = overlayDef == null ? 0 : TileTables.overlayVertexCount[shape];
								} else if (smooth) {
									triC = SceneRenderer.shapeIndexD[shape];
									underlayCount = underlayDef != null ? ColorTables.overlayCounts2[shape] : 0;
									overlayCount = overlayDef == null ? 0 : InstrumentDefinition.overlayIndex[shape];
									splitTriangles = ShapeSetA.shapeIndexE[shape];
									triA = ValueState.shapeIndexF[shape];
									triB = ShapeSetB.shapeIndexG[shape];
								} else {
									underlayCount = underlayDef != null ? OverlayCounts.overlayCountsC[shape] : 0;
									triB = TileTablesB.shapeIndexH[shape];
									triC = TileTablesC.shapeIndexI[shape];
									triA = TileTablesD.shapeIndexJ[shape];
									splitTriangles = TileTablesE.shapeIndexK[shape];
									overlayCount = overlayDef != null ? AmountUnits.overlayCountsD[shape] : 0;
								}
								// A tile whose set has no triangles is marked built and adds
								// nothing to the sprite.
								int triangleCount = overlayCount + underlayCount;
								if (triangleCount <= 0) {
									TileHelper.markBuilt(plane, x, y);
								} else {
									// Every marked side splits one triangle into two, so each adds
									// one triangle and three vertices.
									if (edges[0])
										triangleCount++;
									if (edges[2])
										triangleCount++;
									if (edges[1])
										triangleCount++;
									if (edges[3])
										triangleCount++;
									int triangleIndex = 0;
									int vertexIndex = 0;
									int vertexCount = triangleCount * 3;
									int[] blendColors = useBlendColors != 0 ? new int[vertexCount] : null;
									int[] vertexX = new int[vertexCount];
									int[] vertexZ = new int[vertexCount];
									int[] colors = new int[vertexCount];
									int[] colorIds = new int[vertexCount];
									int[] scales = new int[vertexCount];
									int[] heightsA = buf != null ? new int[vertexCount] : null;
									int[] heightsB = buf == null && buf2 == null ? null : new int[vertexCount];
									int underlayColor = -1;
									int underlayColorId = -1;
									int underlayScale = 256;
									// Without an underlay the index still skips the set's underlay
									// triangles, since overlay triangles follow them in the same
									// rows.
									if (underlayDef == null) {
										if (simple != 0) {
											triangleIndex += SceneHelper2.tableA[shape];
										} else if (!smooth) {
											triangleIndex += OverlayCounts.overlayCountsC[shape];
										} else
											triangleIndex += ColorTables.overlayCounts2[shape];
									} else {
										underlayColor = underlayDef.pitchShift;
										underlayColorId = underlayDef.loopStart;
										underlayScale = underlayDef.bufferSize;
										// resolvedColor is the underlay's blend colour for
										// vertices that no neighbour outranks.
										int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, underlayDef);
										for (int t = 0; t < underlayCount; t++) {
											int spare = 0;
											int pointCount;
											// Shape side k is world side (k - orientation) & 3.
											// When that side is marked and this is
											// splitTriangles[k], triangle A, B, C becomes A, M, C
											// and M, B, C, where M is that side's midpoint (1, 3,
											// 5 or 7). For example, under orientation 1 shape side
											// 0 is world side 3.
											if (edges[-orientation & 3] && triangleIndex == splitTriangles[0]) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 1;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 1;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												pointCount = 6;
												OptionDefinition.scratch[5] = triC[triangleIndex];
											} else if (edges[3 & -orientation + 2] && ~splitTriangles[2] == ~triangleIndex) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 5;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 5;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												pointCount = 6;
												OptionDefinition.scratch[5] = triC[triangleIndex];
											} else if (edges[3 & -orientation + 1] && triangleIndex == splitTriangles[1]) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 3;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 3;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												OptionDefinition.scratch[5] = triC[triangleIndex];
												pointCount = 6;
											} else if (edges[-orientation + 3 & 3] && ~triangleIndex == ~splitTriangles[3]) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 7;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 7;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												pointCount = 6;
												OptionDefinition.scratch[5] = triC[triangleIndex];
											} else {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = triB[triangleIndex];
												pointCount = 3;
												OptionDefinition.scratch[2] = triC[triangleIndex];
											}
											triangleIndex++;
											for (int p = 0; p < pointCount; p++) {
												int point = OptionDefinition.scratch[p];
												// corner = (point - 2 * orientation) & 7 turns a
												// shape point into a world rim slot. For example,
												// point 2 under orientation 1 is slot 0, matching
												// where the rotation below puts it, (0, 0). Inner
												// points also get a value, but the slot test below
												// needs point < 8.
												int corner = -(2 * orientation) + point & 7;
												int px = offsetX[point];
												int pz = offsetY[point];
												int rx;
												int rz;
												// Same rotation as buildTileShapes: 1 gives (pz, 512
												// - px), 2 gives (512 - px, 512 - pz) and 3 gives
												// (512 - pz, px).
												if (~orientation != -2) {
													if (orientation != 2) {
														if (~orientation == -4) {
															rx = 512 - pz;
															rz = px;
														} else {
															rz = pz;
															rx = px;
														}
													} else {
														rx = -px + 512;
														rz = -pz + 512;
													}
												} else {
													rz = -px + 512;
													rx = pz;
												}
												vertexX[vertexIndex] = rx;
												vertexZ[vertexIndex] = rz;
												// Shifts reduce to << 9. heightsA is buf minus buf1
												// at flat points. heightsB at other points is buf1
												// minus buf, or, failing that, buf2 minus buf1 where
												// BufferCache.flatFlagsB does not flag the point.
												if (heightsA != null && ShapeHelper.flatFlags[shape][point]) {
													int sampleX = (x << 1267350825) + rx;
													int sampleZ = rz + (y << -477998903);
													heightsA[vertexIndex] = buf.getHeight((byte) 19, sampleZ, sampleX)
															- buf1.getHeight((byte) 19, sampleZ, sampleX);
												}
												if (heightsB != null) {
													if (buf != null && !ShapeHelper.flatFlags[shape][point]) {
														int sampleX = (x << -1874503287) - -rx;
														int sampleZ = (y << -207729751) + rz;
														heightsB[vertexIndex] = buf1.getHeight((byte) 19, sampleZ, sampleX)
																- buf.getHeight((byte) 19, sampleZ, sampleX);
													} else if (buf2 != null && !BufferCache.flatFlagsB[shape][point]) {
														int sampleX = rx + (x << -1087962199);
														int sampleZ = rz + (y << -900927511);
														heightsB[vertexIndex] = buf2.getHeight((byte) 19, sampleZ, sampleX)
																+ -buf1.getHeight((byte) 19, sampleZ, sampleX);
													}
												}
												// A rim point whose slot holds a neighbour level
												// above this underlay's volume takes that
												// neighbour's colour, id and scale; otherwise it
												// takes the tile's own underlay.
												if (point < 8 && HeightMapLevels.levels[corner] > underlayDef.volume) {
													if (blendColors != null) {
														blendColors[vertexIndex] = LoginState.overlayColors[corner];
													}
													scales[vertexIndex] = TextureScaleTable.texScales[corner];
													colorIds[vertexIndex] = ErrorReporter.texOffsets[corner];
													colors[vertexIndex] = RenderContext.texIds[corner];
												} else {
													if (blendColors != null) {
														blendColors[vertexIndex] = resolvedColor;
													}
													colorIds[vertexIndex] = underlayDef.loopStart;
													scales[vertexIndex] = underlayDef.bufferSize;
													colors[vertexIndex] = underlayColor;
												}
												vertexIndex++;
											}
										}
										if (!lowMemory && plane == 0) {
											ShapeHelper.applyShading(x, y, underlayDef.sampleRate, 8 * underlayDef.delayPeriod, underlayDef.maxLevel);
										}
										// ~shape != -13 is shape != 12.
										if (~shape != -13 && underlayDef.pitchShift != -1 && underlayDef.stereo) {
											blended = true;
										}
									}
									if (overlayDef != null) {
										// A missing neighbour overlay falls back to this tile's
										// id, which is non-zero here, so none of the four lookups
										// below is made with -1.
										if (overlayIdUp == 0)
											overlayIdUp = overlayId;
										if (overlayIdDiagonal == 0)
											overlayIdDiagonal = overlayId;
										if (overlayIdRight == 0)
											overlayIdRight = overlayId;
										ColorPalette overlayHere = sequenceCache.getSequenceDefinition(check - 101, overlayId - 1);
										ColorPalette overlayUp = sequenceCache.getSequenceDefinition(0, -1 + overlayIdUp);
										ColorPalette overlayDiagonal = sequenceCache.getSequenceDefinition(0, overlayIdDiagonal - 1);
										ColorPalette overlayRight = sequenceCache.getSequenceDefinition(0, overlayIdRight - 1);
										for (int t = 0; t < overlayCount; t++) {
											int spare = 0;
											int pointCount;
											if (edges[3 & -orientation] && splitTriangles[0] == triangleIndex) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 1;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 1;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												OptionDefinition.scratch[5] = triC[triangleIndex];
												pointCount = 6;
											} else if (edges[3 & 2 - orientation] && ~triangleIndex == ~splitTriangles[2]) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 5;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 5;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												pointCount = 6;
												OptionDefinition.scratch[5] = triC[triangleIndex];
											} else if (edges[3 & 1 - orientation] && ~splitTriangles[1] == ~triangleIndex) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 3;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 3;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												pointCount = 6;
												OptionDefinition.scratch[5] = triC[triangleIndex];
											} else if (edges[-orientation + 3 & 3] && splitTriangles[3] == triangleIndex) {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = 7;
												OptionDefinition.scratch[2] = triC[triangleIndex];
												OptionDefinition.scratch[3] = 7;
												OptionDefinition.scratch[4] = triB[triangleIndex];
												pointCount = 6;
												OptionDefinition.scratch[5] = triC[triangleIndex];
											} else {
												OptionDefinition.scratch[0] = triA[triangleIndex];
												OptionDefinition.scratch[1] = triB[triangleIndex];
												pointCount = 3;
												OptionDefinition.scratch[2] = triC[triangleIndex];
											}
											for (int p = 0; p < pointCount; p++) {
												int point = OptionDefinition.scratch[p];
												int corner = 7 & -(2 * orientation) + point;
												int px = offsetX[point];
												int pz = offsetY[point];
												int rz;
												int rx;
												if (~orientation == -2) {
													rz = -px + 512;
													rx = pz;
												} else if (orientation == 2) {
													rz = -pz + 512;
													rx = -px + 512;
												} else if (~orientation != -4) {
													rx = px;
													rz = pz;
												} else {
													rz = px;
													rx = 512 + -pz;
												}
												vertexX[vertexIndex] = rx;
												vertexZ[vertexIndex] = rz;
												if (heightsA != null && ShapeHelper.flatFlags[shape][point]) {
													int sampleX = rx + (x << 762552329);
													int sampleZ = (y << -86330295) - -rz;
													heightsA[vertexIndex] = buf.getHeight((byte) 19, sampleZ, sampleX)
															- buf1.getHeight((byte) 19, sampleZ, sampleX);
												}
												if (heightsB != null) {
													if (buf != null && !ShapeHelper.flatFlags[shape][point]) {
														int sampleX = rx + (x << -1879445047);
														int sampleZ = (y << 660559145) - -rz;
														heightsB[vertexIndex] = buf1.getHeight((byte) 19, sampleZ, sampleX)
																- buf.getHeight((byte) 19, sampleZ, sampleX);
													} else if (buf2 != null && !BufferCache.flatFlagsB[shape][point]) {
														int sampleX = (x << -538778647) + rx;
														int sampleZ = rz + (y << 198858217);
														heightsB[vertexIndex] = buf2.getHeight((byte) 19, sampleZ, sampleX)
																- buf1.getHeight((byte) 19, sampleZ, sampleX);
													}
												}
												// With no level in the slot, or for an inner point,
												// the overlay decides. A smooth tile's flat points
												// show the underlay. The four corners take the four
												// tiles' averaged colours. Other points take the id
												// and scale of their quadrant's tile and a colour
												// interpolated from all four tiles.
												if (point >= 8 || HeightMapLevels.levels[corner] < 0) {
													if (smooth && ShapeHelper.flatFlags[shape][point]) {
														colorIds[vertexIndex] = underlayColorId;
														scales[vertexIndex] = underlayScale;
														colors[vertexIndex] = underlayColor;
													} else if (rx == 0 && rz == 0) {
														colors[vertexIndex] = tileColors[x][y];
														colorIds[vertexIndex] = overlayHere.transparentColor;
														scales[vertexIndex] = overlayHere.scale;
													} else if (~rx == -1 && ~rz == -513) {
														colors[vertexIndex] = tileColors[x][nextY];
														colorIds[vertexIndex] = overlayUp.transparentColor;
														scales[vertexIndex] = overlayUp.scale;
													} else if (~rx == -513 && rz == 512) {
														colors[vertexIndex] = tileColors[nextX][nextY];
														colorIds[vertexIndex] = overlayDiagonal.transparentColor;
														scales[vertexIndex] = overlayDiagonal.scale;
													} else if (rx == 512 && rz == 0) {
														colors[vertexIndex] = tileColors[nextX][y];
														colorIds[vertexIndex] = overlayRight.transparentColor;
														scales[vertexIndex] = overlayRight.scale;
													} else {
														if (rx >= 256) {
															if (rz < 256) {
																colorIds[vertexIndex] = overlayRight.transparentColor;
																scales[vertexIndex] = overlayRight.scale;
															} else {
																colorIds[vertexIndex] = overlayDiagonal.transparentColor;
																scales[vertexIndex] = overlayDiagonal.scale;
															}
														} else if (rz < 256) {
															colorIds[vertexIndex] = overlayHere.transparentColor;
															scales[vertexIndex] = overlayHere.scale;
														} else {
															colorIds[vertexIndex] = overlayUp.transparentColor;
															scales[vertexIndex] = overlayUp.scale;
														}
														// Each shift pair reduces to << 7 >> 9, a weight of
														// rx / 4 or rz / 4 from 0 to 128; for example, rx
														// 256 gives 64, halfway across.
														colors[vertexIndex] = Display.interpolate(Display.interpolate(tileColors[x][y],
																(byte) -127, tileColors[nextX][y],
																rx << -1243826425 >> 485055177), (byte) -127,
																Display.interpolate(tileColors[x][nextY], (byte) -127, tileColors[nextX][nextY],
																rx << -1431069817 >> -2055061335),
																rz << -133554969 >> 2103028297);
													}
													if (blendColors != null) {
														blendColors[vertexIndex] = colors[vertexIndex];
													}
												} else {
													// Any neighbour level in the slot wins over the
													// overlay, with no volume comparison as in the
													// underlay loop.
													if (blendColors != null) {
														blendColors[vertexIndex] = LoginState.overlayColors[corner];
													}
													scales[vertexIndex] = TextureScaleTable.texScales[corner];
													colorIds[vertexIndex] = ErrorReporter.texOffsets[corner];
													colors[vertexIndex] = RenderContext.texIds[corner];
												}
												vertexIndex++;
											}
											triangleIndex++;
										}
										// A non-zero shape whose overlay has flagB is marked
										// blended, as is a tile with a stereo underlay on any
										// shape but 12.
										if (shape != 0 && overlayDef.flagB)
											blended = true;
									}
									// Same flat test as buildTileShapes, but corners are read from
									// buf1, the plane sprite, and the underlay veto uses
									// originalUnderlay.
									int h00 = buf1.sampleCorner(check - 208, x, y);
									int h10 = buf1.sampleCorner(check - 202, nextX, y);
									int h11 = buf1.sampleCorner(-101, nextX, nextY);
									int h01 = buf1.sampleCorner(check - 195, x, nextY);
									boolean flagged = BridgeFlags.isBridge((byte) 69, y, x);
									if (flagged && ~plane < -2 || !flagged && plane > 0) {
										int canMerge = 1;
										if (overlayDef != null && !overlayDef.flagA) {
											canMerge = 0;
										} else if (~overlayId == -1 && ~shape != -1) {
											canMerge = 0;
										} else if (~underlayId < -1 && originalUnderlay != null && !originalUnderlay.enabled)
											canMerge = 0;
										if (canMerge != 0 && ~h00 == ~h10 && ~h00 == ~h11
												&& h00 == h01) {
											landscapeFlags[plane][x][y] = (byte) BitUtil.or(landscapeFlags[plane][x][y],
													4);
										}
									}
									int tileData = 0;
									int tileValue = 0;
									int pixel = 0;
									if (lowMemory) {
										tileData = ShapeHelper.valueAt(ShapeHelper.shadeA, x, y);
										tileValue = ShapeHelper.valueAt(ShapeHelper.shadeB, x, y);
										pixel = DualByteNoiseGenerator.getPixel(x, y);
									}
									// Vertices go in triples in triangle order; blendColors is
									// null unless useBlendColors was set.
									buf1.setTileData(x, y, vertexX, heightsA, vertexZ, heightsB, colors, blendColors, colorIds, scales, tileData, tileValue, pixel, blended);
									TileHelper.markBuilt(plane, x, y);
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.Q(" + (tileColors != null ? "{...}" : "null") + ',' + plane + ',' + (buf != null ? "{...}" : "null") + ','
							+ (renderContext != null ? "{...}" : "null") + ',' + check + ',' + (buf1 != null ? "{...}" : "null") + ','
							+ (buf2 != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Adds offsets[x][y] to every corner height of the plane, so offsets needs at least sizeX + 1
	 * by sizeY + 1 entries; for example, a corner of -64 with offset -32 becomes -96.
	 */
	final void addHeightOffsets(int check, int[][] offsets, int plane) {
		addOffsetCalls++;
		int[][] planeHeights = heights[plane];
		if (check != 1)
			pendingOffset = -57;
		for (int x = 0; ~(1 + sizeX) < ~x; x++) {
			for (int y = 0; ~y > ~(sizeY - -1); y++) {
				planeHeights[x][y] += offsets[x][y];
			}
		}
	}

	/**
	 * A tile colour as the grounds and Display.interpolate take it: 16-bit HSL, hue in bits 10-15,
	 * saturation 7-9, lightness 0-6, from hue, lightness and saturation of 0 to 255 (a hue out of
	 * range wraps).
	 */
	static final int packHsl(int hue, int lightness, int saturation) {
		// For example, hue 128, lightness 100 and saturation 64 give 32 << 10, 2 << 7 and 50,
		// which is 33074.
		return (hue >> 2 & 0x3f) << 10 | (saturation >> 5 & 7) << 7 | lightness >> 1 & 0x7f;
	}

	/**
	 * Marks blocked tiles in the clipping maps from decodeTile's collision flags. It then creates
	 * one ground sprite per plane from the corner heights, with lighting and draw flags from
	 * global settings, and stores it through NativeLibraries.setArrayEntry. When secondaryHeights
	 * has the plane, its grid replaces the second height grid passed.
	 */
	final void renderLandscape(int[][][] secondaryHeights, RenderContext renderContext, byte check, SceneTileBuffer[] clipMaps) {
		try {
			renderCalls++;
			if (check != 15)
				getCycle(-122);
			if (!lowMemory) {
				// Runs over planes 0-3 whatever planeCount is, so CollisionMap.tileFlags and
				// clipMaps need four planes.
				for (int plane = 0; ~plane > -5; plane++) {
					for (int x = 0; ~sizeX < ~x; x++) {
						for (int y = 0; ~sizeY < ~y; y++) {
							if ((CollisionMap.tileFlags[plane][x][y] & 1) != 0) {
								// A blocked tile goes one plane down when bit 2 is set at that x,
								// y on plane 1. For example, a blocked tile on plane 1 with that
								// bit lands on plane 0, while one on plane 0 would give -1 and is
								// dropped.
								int targetPlane = plane;
								if ((CollisionMap.tileFlags[1][x][y] & 2) != 0)
									targetPlane--;
								if (~targetPlane <= -1)
									clipMaps[targetPlane].setBlockedFlag(y, check ^ 0xffffff98, x);
							}
						}
					}
				}
			}
			for (int plane = 0; ~planeCount < ~plane; plane++) {
				int lightFlags = 0;
				int drawFlags = 0;
				// Bits 1 and 2 of lightFlags and 8 and 0x10 of drawFlags can only be set outside
				// low memory, and 0x10 only on plane 0 unless PlaneOptions.allPlanes is set;
				// drawFlags 7 and 0x20 can be set either way.
				if (!lowMemory) {
					if (LinkedNode.detailEnabled)
						lightFlags |= 2;
					if (ChannelRegistry.flagSet1)
						drawFlags |= 8;
					if (ColorTables.renderFlags != 0) {
						lightFlags |= 1;
						if (plane == 0 | PlaneOptions.allPlanes)
							drawFlags |= 0x10;
					}
				}
				if (LinkedNode.detailEnabled)
					drawFlags |= 7;
				if (!ClientConfig.featureEnabled)
					drawFlags |= 0x20;
				// ~secondaryHeights.length < ~plane is length > plane.
				int[][] planeHeights = secondaryHeights != null && ~secondaryHeights.length < ~plane ? secondaryHeights[plane] : heights[plane];
				NativeLibraries.setArrayEntry(plane,
						renderContext.createSprite(sizeX, sizeY, heights[plane], planeHeights, 512, lightFlags, drawFlags));
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.L(" + (secondaryHeights != null ? "{...}" : "null") + ',' + (renderContext != null ? "{...}" : "null") + ',' + check + ','
							+ (clipMaps != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds every plane's ground. It computes per-tile averaged overlay colours and builds the
	 * plane with buildOverlays or buildTileShapes, depending on TerrainSettings.blendTerrain. It
	 * then frees that plane's id, shape and orientation grids, so the region cannot be built twice
	 * or decoded into again. firstLayer and secondLayer are used for plane 0 only, and
	 * SpriteRegistry.sprites must hold a sprite for every plane.
	 */
	final void buildAll(RenderContext renderContext, Sprite firstLayer, Sprite secondLayer, int check) {
		try {
			buildAllCalls++;
			int[][] tileColors = new int[sizeX][sizeY];
			// The sum arrays are static and shared by every region, and are allocated again only
			// when sizeY changes, so two builds must not run at the same time.
			if (ParticleArchive.hueSums == null || ParticleArchive.hueSums.length != sizeY) {
				ParticleArchive.hueSums = new int[sizeY];
				LongTableB.counts = new int[sizeY];
				TerrainTile.saturationSums = new int[sizeY];
				ConfigLoader.chromaSums = new int[sizeY];
				LightnessTable.sums = new int[sizeY];
			}
			for (int plane = 0; ~planeCount < ~plane; plane++) {
				// Zeroed per plane, so each plane's window starts empty.
				for (int y = 0; y < sizeY; y++) {
					ParticleArchive.hueSums[y] = 0;
					TerrainTile.saturationSums[y] = 0;
					LightnessTable.sums[y] = 0;
					ConfigLoader.chromaSums[y] = 0;
					LongTableB.counts[y] = 0;
				}
				// Running sums give each tile the average overlay colour of the 11x11 area around it
				for (int x = -5; ~x > ~sizeX; x++) {
					// At each x the tile five ahead is added and the tile five behind removed, so
					// each y's column sums then cover x - 4 to x + 5. Starting x at -5 primes the
					// window before the first tile. Tiles without an overlay add nothing to the
					// sums or the count.
					for (int y = 0; ~y > ~sizeY; y++) {
						int aheadX = 5 + x;
						if (aheadX < sizeX) {
							int overlayId = 0xff & overlayIds[plane][aheadX][y];
							if (~overlayId < -1) {
								ColorPalette overlayDef = sequenceCache.getSequenceDefinition(0, -1 + overlayId);
								ParticleArchive.hueSums[y] += overlayDef.hueStep;
								TerrainTile.saturationSums[y] += overlayDef.saturation;
								LightnessTable.sums[y] += overlayDef.lightness;
								ConfigLoader.chromaSums[y] += overlayDef.chroma;
								LongTableB.counts[y]++;
							}
						}
						int behindX = -5 + x;
						if (~behindX <= -1) {
							int overlayId = overlayIds[plane][behindX][y] & 0xff;
							if (~overlayId < -1) {
								ColorPalette overlayDef = sequenceCache.getSequenceDefinition(0, overlayId - 1);
								ParticleArchive.hueSums[y] -= overlayDef.hueStep;
								TerrainTile.saturationSums[y] -= overlayDef.saturation;
								LightnessTable.sums[y] -= overlayDef.lightness;
								ConfigLoader.chromaSums[y] -= overlayDef.chroma;
								LongTableB.counts[y]--;
							}
						}
					}
					// Once x is inside the region, the same add-ahead, drop-behind pass runs down
					// y over the column sums, giving tile (x, y) the totals over x - 4 to x + 5
					// and y - 4 to y + 5, clipped to the region. For example, tile (0, 0) sums
					// columns and rows 0 to 5.
					if (~x <= -1) {
						int hue = 0;
						int saturation = 0;
						int lightness = 0;
						int chroma = 0;
						int count = 0;
						for (int y = -5; y < sizeY; y++) {
							int aheadY = 5 + y;
							if (sizeY > aheadY) {
								chroma += ConfigLoader.chromaSums[aheadY];
								hue += ParticleArchive.hueSums[aheadY];
								saturation += TerrainTile.saturationSums[aheadY];
								count += LongTableB.counts[aheadY];
								lightness += LightnessTable.sums[aheadY];
							}
							int behindY = y - 5;
							if (~behindY <= -1) {
								lightness -= LightnessTable.sums[behindY];
								count -= LongTableB.counts[behindY];
								chroma -= ConfigLoader.chromaSums[behindY];
								saturation -= TerrainTile.saturationSums[behindY];
								hue -= ParticleArchive.hueSums[behindY];
							}
							// Tiles with no overlay in range, or a chroma total of 0, keep colour
							// 0. Otherwise hue is 256 times the hue total divided by the chroma
							// total, and lightness and saturation are plain averages over the
							// count.
							if (~y <= -1 && chroma > 0 && ~count < -1) {
								tileColors[x][y] = packHsl(256 * hue / chroma, lightness / count, saturation / count);
							}
						}
					}
				}
				// Only plane 0 gets the two extra layers; the two builders take them in different
				// argument positions.
				if (TerrainSettings.blendTerrain) {
					buildOverlays(tileColors, plane, ~plane == -1 ? secondLayer : null, renderContext, (byte) 101, SpriteRegistry.sprites[plane],
							plane == 0 ? firstLayer : null);
				} else {
					buildTileShapes(-12157, plane, renderContext, SpriteRegistry.sprites[plane], ~plane == -1 ? firstLayer : null,
							~plane != -1 ? null : secondLayer, tileColors);
				}
				// Freed as soon as the plane is built; nothing later in this method reads them.
				overlayIds[plane] = (byte[][]) null;
				underlayIds[plane] = (byte[][]) null;
				shapes[plane] = (byte[][]) null;
				orientations[plane] = (byte[][]) null;
			}
			if (!lowMemory) {
				if (~ColorTables.renderFlags != -1)
					ByteNoiseRenderer.resetDefaults();
				if (LinkedNode.detailEnabled)
					Texture.buildLandscapeFlags();
			}
			int guard = 81 % ((-30 - check) / 41);
			// Sprites are finished only after every plane has been built.
			for (int plane = 0; plane < planeCount; plane++)
				SpriteRegistry.sprites[plane].finishBuild();
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.T(" + (renderContext != null ? "{...}" : "null") + ',' + (firstLayer != null ? "{...}" : "null") + ','
							+ (secondLayer != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Decodes a full 64x64 block of tiles for every plane, unrotated, placing block tile (lx, ly)
	 * at region tile (x + lx, y + ly) and using x + dx + lx, y + dy + ly as the world position for
	 * noise heights. Outside low memory it first clears blocked flags on all four clipping maps
	 * over the block, border tiles included. With readTiles false it stops there without reading
	 * buf.
	 */
	final void applyArea(SceneTileBuffer[] clipMaps, int y, int dy, int dx, int x, Buffer buf, boolean readTiles) {
		try {
			applyAreaCalls++;
			if (!lowMemory) {
				// Fixed at four planes, so clipMaps needs four entries whatever planeCount is.
				for (int plane = 0; plane < 4; plane++) {
					SceneTileBuffer clipMap = clipMaps[plane];
					for (int lx = 0; ~lx > -65; lx++) {
						for (int ly = 0; ly < 64; ly++) {
							int tx = lx + x;
							int ty = ly + y;
							if (tx >= 0 && ~tx > ~sizeX && ~ty <= -1 && ty < sizeY) {
								clipMap.clearBlockedFlag(tx, ty, true);
							}
						}
					}
				}
			}
			int shiftedX = x + dx;
			int shiftedY = y + dy;
			int plane = 0;
			if (readTiles) {
				// Same plane, lx, ly order as blendTiles; tiles falling outside the region are
				// consumed, not stored.
				for (; ~plane > ~planeCount; plane++) {
					for (int lx = 0; ~lx > -65; lx++) {
						for (int ly = 0; ~ly > -65; ly++) {
							decodeTile(plane, 0, shiftedY + ly, -128, false, 0, buf, lx + x, y + ly, lx + shiftedX, 0);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.V(" + (clipMaps != null ? "{...}" : "null") + ',' + y + ',' + dy + ',' + dx + ',' + x + ','
							+ (buf != null ? "{...}" : "null") + ',' + readTiles + ')');
		}
	}

	/**
	 * Fills the shared blend slots 0-7 from the underlays of the eight neighbours and then the
	 * tile itself. Each slot holds a colour in RenderContext.texIds, a blend colour in
	 * LoginState.overlayColors, an id in ErrorReporter.texOffsets, a scale in
	 * TextureScaleTable.texScales, a level in HeightMapLevels.levels and a source bit in
	 * WeightTables.weights. It also sets edges for sides that a neighbour's blend table reaches.
	 * The caller must reset levels and weights first, since results come back only through those
	 * statics and edges.
	 */
	private final void blendNeighborUnderlays(int orientation, ColorPalette palette, byte[][] planeUnderlays, int limitY, byte[][] planeOrientations, int y, RenderContext renderContext, InstrumentDefinition instrument,
			boolean[] edges, int check, byte[][] planeShapes, int limitX, int shape, int x) {
		try {
			blendNeighborsCalls++;
			boolean[] ownEdges = instrument != null && instrument.looping ? TileTables2.fullBlendTable[shape]
					: ViewportController.partialBlendTable[shape];
			// Diagonal neighbours go first and write their single touching slot without comparing
			// volumes; only a looping underlay whose point at that corner is flat counts. For
			// example, the x - 1, y - 1 tile's point is 4 + 2 × its orientation, masked to 0-7,
			// which its rotation puts on its corner 4.
			if (y > 0) {
				if (x > 0) {
					int neighbourId = 0xff & planeUnderlays[-1 + x][y - 1];
					if (~neighbourId < -1) {
						InstrumentDefinition neighbour = resetCounter.getInstrument(4, neighbourId - 1);
						// ~pitchShift != 0 is pitchShift != -1, so a neighbour with no colour adds
						// nothing.
						if (~neighbour.pitchShift != 0 && neighbour.looping) {
							byte neighbourShape = planeShapes[x - 1][y - 1];
							int point = 4 - -(2 * planeOrientations[-1 + x][y - 1]) & 7;
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							if (ShapeHelper.flatFlags[neighbourShape][point]) {
								RenderContext.texIds[0] = neighbour.pitchShift;
								LoginState.overlayColors[0] = resolvedColor;
								ErrorReporter.texOffsets[0] = neighbour.loopStart;
								TextureScaleTable.texScales[0] = neighbour.bufferSize;
								HeightMapLevels.levels[0] = neighbour.volume;
								// Each source sets its own bit: 256 and 512 for the y - 1
								// diagonals, 64 and 128 for the y + 1 ones, 32, 16, 8 and 4 for
								// the y - 1, y + 1, x - 1 and x + 1 sides, and 2 for the tile
								// itself.
								WeightTables.weights[0] = 256;
							}
						}
					}
				}
				if (~(-1 + limitX) < ~x) {
					int neighbourId = planeUnderlays[x - -1][-1 + y] & 0xff;
					if (~neighbourId < -1) {
						InstrumentDefinition neighbour = resetCounter.getInstrument(4, neighbourId - 1);
						if (neighbour.pitchShift != -1 && neighbour.looping) {
							byte neighbourShape = planeShapes[1 + x][-1 + y];
							int point = 2 * planeOrientations[x - -1][y - 1] + 6 & 7;
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							if (ShapeHelper.flatFlags[neighbourShape][point]) {
								RenderContext.texIds[2] = neighbour.pitchShift;
								LoginState.overlayColors[2] = resolvedColor;
								ErrorReporter.texOffsets[2] = neighbour.loopStart;
								TextureScaleTable.texScales[2] = neighbour.bufferSize;
								HeightMapLevels.levels[2] = neighbour.volume;
								WeightTables.weights[2] = 512;
							}
						}
					}
				}
			}
			// ~y > ~(limitY - 1) is y < limitY - 1.
			if (~y > ~(limitY - 1)) {
				if (~x < -1) {
					int neighbourId = planeUnderlays[-1 + x][1 + y] & 0xff;
					if (neighbourId > 0) {
						InstrumentDefinition neighbour = resetCounter.getInstrument(4, -1 + neighbourId);
						if (~neighbour.pitchShift != 0 && neighbour.looping) {
							byte neighbourShape = planeShapes[-1 + x][1 + y];
							int point = 7 & 2 + planeOrientations[-1 + x][y - -1] * 2;
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							if (ShapeHelper.flatFlags[neighbourShape][point]) {
								RenderContext.texIds[6] = neighbour.pitchShift;
								LoginState.overlayColors[6] = resolvedColor;
								ErrorReporter.texOffsets[6] = neighbour.loopStart;
								TextureScaleTable.texScales[6] = neighbour.bufferSize;
								HeightMapLevels.levels[6] = neighbour.volume;
								WeightTables.weights[6] = 64;
							}
						}
					}
				}
				if (~(-1 + limitX) < ~x) {
					int neighbourId = 0xff & planeUnderlays[1 + x][1 + y];
					if (~neighbourId < -1) {
						InstrumentDefinition neighbour = resetCounter.getInstrument(4, -1 + neighbourId);
						if (~neighbour.pitchShift != 0 && neighbour.looping) {
							byte neighbourShape = planeShapes[1 + x][1 + y];
							int point = 7 & 2 * planeOrientations[1 + x][y + 1];
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							if (ShapeHelper.flatFlags[neighbourShape][point]) {
								RenderContext.texIds[4] = neighbour.pitchShift;
								LoginState.overlayColors[4] = resolvedColor;
								ErrorReporter.texOffsets[4] = neighbour.loopStart;
								TextureScaleTable.texScales[4] = neighbour.bufferSize;
								HeightMapLevels.levels[4] = neighbour.volume;
								WeightTables.weights[4] = 128;
							}
						}
					}
				}
			}
			// Side neighbours cover three slots along the shared side and compete by volume. A
			// higher volume replaces the slot and its bit, an equal one adds its bit, and a lower
			// one leaves it. For example, the y - 1 tile writes slots 2, 1, 0 from its points 4,
			// 5, 6 when unrotated.
			if (~y < -1) {
				int neighbourId = planeUnderlays[x][y - 1] & 0xff;
				if (neighbourId > 0) {
					InstrumentDefinition neighbour = resetCounter.getInstrument(check - 18386, -1 + neighbourId);
					if (~neighbour.pitchShift != 0) {
						byte neighbourShape = planeShapes[x][-1 + y];
						byte neighbourOrientation = planeOrientations[x][y - 1];
						if (neighbour.looping) {
							int corner = 2;
							int point = 4 - -(neighbourOrientation * 2);
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							for (int k = 0; k < 3; k++) {
								point &= 7;
								corner = 7 & corner;
								if (ShapeHelper.flatFlags[neighbourShape][point]
										&& HeightMapLevels.levels[corner] <= neighbour.volume) {
									RenderContext.texIds[corner] = neighbour.pitchShift;
									LoginState.overlayColors[corner] = resolvedColor;
									ErrorReporter.texOffsets[corner] = neighbour.loopStart;
									TextureScaleTable.texScales[corner] = neighbour.bufferSize;
									if (~HeightMapLevels.levels[corner] != ~neighbour.volume) {
										WeightTables.weights[corner] = 32;
									} else
										WeightTables.weights[corner] = BitUtil.or(WeightTables.weights[corner],
												32);
									HeightMapLevels.levels[corner] = neighbour.volume;
								}
								point++;
								corner--;
							}
							// The side mark comes from the neighbour's table at the side facing
							// this tile, (2 + its orientation) & 3 for the y - 1 tile, and only
							// when this tile's own table leaves that side open; a non-looping
							// neighbour uses the partial table.
							if (!ownEdges[3 & orientation]) {
								edges[0] = TileTables2.fullBlendTable[neighbourShape][BitUtils2.and(neighbourOrientation + 2, 3)];
							}
						} else if (!ownEdges[3 & orientation]) {
							edges[0] = ViewportController.partialBlendTable[neighbourShape][BitUtils2.and(3, neighbourOrientation + 2)];
						}
					}
				}
			}
			// The y + 1 tile fills slots 4, 5, 6 from its points 2, 1, 0 when unrotated, with bit
			// 16, and sets edges[2].
			if (limitY - 1 > y) {
				int neighbourId = 0xff & planeUnderlays[x][y + 1];
				if (~neighbourId < -1) {
					InstrumentDefinition neighbour = resetCounter.getInstrument(4, -1 + neighbourId);
					if (neighbour.pitchShift != -1) {
						byte neighbourShape = planeShapes[x][y - -1];
						byte neighbourOrientation = planeOrientations[x][y + 1];
						if (neighbour.looping) {
							int corner = 4;
							int point = 2 - -(2 * neighbourOrientation);
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							for (int k = 0; k < 3; k++) {
								corner &= 7;
								point &= 7;
								if (ShapeHelper.flatFlags[neighbourShape][point]
										&& ~neighbour.volume <= ~HeightMapLevels.levels[corner]) {
									RenderContext.texIds[corner] = neighbour.pitchShift;
									LoginState.overlayColors[corner] = resolvedColor;
									ErrorReporter.texOffsets[corner] = neighbour.loopStart;
									TextureScaleTable.texScales[corner] = neighbour.bufferSize;
									if (HeightMapLevels.levels[corner] == neighbour.volume) {
										WeightTables.weights[corner] = BitUtil.or(WeightTables.weights[corner],
												16);
									} else
										WeightTables.weights[corner] = 16;
									HeightMapLevels.levels[corner] = neighbour.volume;
								}
								point--;
								corner++;
							}
							if (!ownEdges[orientation + 2 & 3]) {
								edges[2] = TileTables2.fullBlendTable[neighbourShape][BitUtils2.and(neighbourOrientation, 3)];
							}
						} else if (!ownEdges[3 & orientation + 2]) {
							edges[2] = ViewportController.partialBlendTable[neighbourShape][BitUtils2.and(3, neighbourOrientation)];
						}
					}
				}
			}
			// The x - 1 tile fills slots 6, 7, 0 from its points 4, 3, 2 when unrotated, with bit
			// 8, and sets edges[3].
			if (~x < -1) {
				int neighbourId = 0xff & planeUnderlays[-1 + x][y];
				if (neighbourId > 0) {
					InstrumentDefinition neighbour = resetCounter.getInstrument(4, neighbourId - 1);
					if (neighbour.pitchShift != -1) {
						byte neighbourShape = planeShapes[-1 + x][y];
						byte neighbourOrientation = planeOrientations[-1 + x][y];
						if (neighbour.looping) {
							int corner = 6;
							int point = 2 * neighbourOrientation + 4;
							int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
							for (int k = 0; k < 3; k++) {
								point = 7 & point;
								corner &= 7;
								if (ShapeHelper.flatFlags[neighbourShape][point]
										&& ~HeightMapLevels.levels[corner] >= ~neighbour.volume) {
									RenderContext.texIds[corner] = neighbour.pitchShift;
									LoginState.overlayColors[corner] = resolvedColor;
									ErrorReporter.texOffsets[corner] = neighbour.loopStart;
									TextureScaleTable.texScales[corner] = neighbour.bufferSize;
									if (HeightMapLevels.levels[corner] != neighbour.volume) {
										WeightTables.weights[corner] = 8;
									} else
										WeightTables.weights[corner] = BitUtil.or(WeightTables.weights[corner],
												8);
									HeightMapLevels.levels[corner] = neighbour.volume;
								}
								corner++;
								point--;
							}
							if (!ownEdges[3 & 3 - -orientation]) {
								edges[3] = TileTables2.fullBlendTable[neighbourShape][BitUtils2.and(neighbourOrientation + 1, 3)];
							}
						} else if (!ownEdges[3 & 3 + orientation]) {
							edges[3] = ViewportController.partialBlendTable[neighbourShape][BitUtils2.and(3, neighbourOrientation + 1)];
						}
					}
				}
			}
			if (check == 18390) {
				// The x + 1 tile fills slots 4, 3, 2 from its points 6, 7, 0 when unrotated, with
				// bit 4, and sets edges[1].
				if (limitX - 1 > x) {
					int neighbourId = planeUnderlays[x + 1][y] & 0xff;
					if (neighbourId > 0) {
						InstrumentDefinition neighbour = resetCounter.getInstrument(check - 18386, -1 + neighbourId);
						if (~neighbour.pitchShift != 0) {
							byte neighbourShape = planeShapes[1 + x][y];
							byte neighbourOrientation = planeOrientations[1 + x][y];
							if (!neighbour.looping) {
								if (!ownEdges[3 & orientation + 1]) {
									edges[1] = ViewportController.partialBlendTable[neighbourShape][BitUtils2.and(3, 3 + neighbourOrientation)];
								}
							} else {
								int corner = 4;
								int point = 2 * neighbourOrientation + 6;
								int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, neighbour);
								for (int k = 0; k < 3; k++) {
									corner = 7 & corner;
									point = 7 & point;
									if (ShapeHelper.flatFlags[neighbourShape][point]
											&& ~neighbour.volume <= ~HeightMapLevels.levels[corner]) {
										RenderContext.texIds[corner] = neighbour.pitchShift;
										LoginState.overlayColors[corner] = resolvedColor;
										ErrorReporter.texOffsets[corner] = neighbour.loopStart;
										TextureScaleTable.texScales[corner] = neighbour.bufferSize;
										if (~neighbour.volume != ~HeightMapLevels.levels[corner]) {
											WeightTables.weights[corner] = 4;
										} else
											WeightTables.weights[corner] = BitUtil.or(WeightTables.weights[corner],
													4);
										HeightMapLevels.levels[corner] = neighbour.volume;
									}
									corner--;
									point++;
								}
								if (!ownEdges[1 + orientation & 3]) {
									edges[1] = TileTables2.fullBlendTable[neighbourShape][BitUtils2.and(3 + neighbourOrientation, 3)];
								}
							}
						}
					}
				}
				// The tile's own looping underlay competes last over its eight rim points, mapped
				// to slots as in buildOverlays, with bit 2. A neighbour of higher volume keeps its
				// slot, and buildOverlays then shows that neighbour's colour there.
				if (instrument != null) {
					int resolvedColor = CachedRandomFile.resolveValue(renderContext, (byte) 9, instrument);
					if (instrument.looping) {
						for (int point = 0; ~point > -9; point++) {
							int corner = -(orientation * 2) + point & 7;
							if (ShapeHelper.flatFlags[shape][point]
									&& HeightMapLevels.levels[corner] <= instrument.volume) {
								RenderContext.texIds[corner] = instrument.pitchShift;
								LoginState.overlayColors[corner] = resolvedColor;
								ErrorReporter.texOffsets[corner] = instrument.loopStart;
								TextureScaleTable.texScales[corner] = instrument.bufferSize;
								if (HeightMapLevels.levels[corner] != instrument.volume) {
									WeightTables.weights[corner] = 2;
								} else
									WeightTables.weights[corner] = BitUtil.or(WeightTables.weights[corner],
											2);
								HeightMapLevels.levels[corner] = instrument.volume;
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e,
					"hk.S(" + orientation + ',' + (palette != null ? "{...}" : "null") + ',' + (planeUnderlays != null ? "{...}" : "null") + ','
							+ limitY + ',' + (planeOrientations != null ? "{...}" : "null") + ',' + y + ',' + (renderContext != null ? "{...}" : "null")
							+ ',' + (instrument != null ? "{...}" : "null") + ',' + (edges != null ? "{...}" : "null") + ',' + check + ','
							+ (planeShapes != null ? "{...}" : "null") + ',' + limitX + ',' + shape + ',' + x + ')');
		}
	}
}
