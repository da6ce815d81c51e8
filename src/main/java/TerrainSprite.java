/*
 * Builds and draws a hardware terrain mesh for one grid of tiles, and points GlTerrain fields at
 * its own per-tile arrays. The constructor records the height range and derives a normal for each
 * interior grid point from the shade grid. setTileData, called directly or through addTriangles,
 * then stores each tile's triangle corners and gives each corner a GroundTextureBatch shared
 * through nodeTable. finishBuild turns that data into vertex and color buffers, merging corners on
 * the cellMask grid that have the same cell and colors, fills faceIndices and releases the build
 * arrays, so all tile data must be added before it runs. renderRegion and drawTerrainPass draw
 * from those buffers afterwards, and the overlay methods pass work to tileRenderer when tileFlags
 * bit 16 created one.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

final class TerrainSprite extends GlTerrain
{
	/** Width of the occlusion depth buffer (a third of the view width; SceneUpdater sets it). */
	static int noLevelIndex;

	/**
	 * Counts drawFlatShadow calls. Each other ...Calls field is likewise incremented by exactly
	 * one method here (regionCalls only when renderRegion runs with mode 32), and nothing in this
	 * class reads them.
	 */
	static int flatShadowCalls;

	static int shadowCalls;

	static int reservedCount;

	static int reservedIndex;

	static int drawPassCalls;

	static int heightUpdateCalls;

	static int addTileCalls;

	static int getTileCalls;

	static int replaceCalls;

	static int noTileIndex = -1;

	static int clearHoverCalls;

	static int overlayTestCalls;

	static int regionCalls;

	static int overlayBlendCalls;

	static int faceSpanCalls;

	static int triangleCalls;

	static int queueCalls;

	static int markCalls;

	static int finishCalls;

	static int overlayCalls;

	static {
		reservedIndex = -1;
	}

	/**
	 * Per-tile Y offsets of each triangle corner inside the tile, three entries per triangle,
	 * parallel to offsetsX, colorsA and the other per-tile arrays; setTileData sets them and
	 * finishBuild releases them.
	 */
	int[][][] offsetsY;

	/**
	 * TerrainLightMesh entries added by queueDecoration; renderRegion draws each of them after the
	 * ground batches.
	 */
	private ActionQueue decorationQueue;

	/**
	 * With normalX and normalZ, the unit normal at each grid point as computed by the constructor;
	 * finishBuild reads it at tile corners.
	 */
	private float[][] normalY;

	/**
	 * Bits read here: any of the low three (mask 7) selects the textured path, with normals in the
	 * vertex data and no per-vertex lighting; 16 makes the constructor create a tileRenderer; 32
	 * makes setTileData drop textures whose region is hidden.
	 */
	int tileFlags;

	/**
	 * Total triangle corners passed to setTileData, three per triangle; finishBuild sizes its
	 * buffers from it and treats zero as an empty terrain.
	 */
	private int vertexCount;

	/**
	 * With minHeight, the range of tileHeights, widened by one on each side in the constructor;
	 * drawTerrainPass maps coordinates into 0..1 with it.
	 */
	private float maxHeight;

	/**
	 * Filled by finishBuild: for cell ty * maxX + tx, one vertex slot per triangle corner, read
	 * back unsigned with & 0xffff; null for tiles without triangles.
	 */
	short[][] faceIndices;

	/**
	 * Per-vertex position data written by finishBuild, stride bytes per slot, bound as vertex
	 * stream 0.
	 */
	private VertexBuffer vertexBuffer;

	private float minHeight;

	/**
	 * Maps a packed key to GroundTextureBatch nodes while building, so corners with equal texture,
	 * brightness and clip settings share one batch; finishBuild collects them and then drops the
	 * table.
	 */
	private LinkedNodeTable nodeTable;

	private TerrainTileRenderer tileRenderer;

	private float[][] normalZ;

	/**
	 * Grid spacing 1 << cellShift, where cellShift is sizeLog - 2; finishBuild merges only
	 * vertices whose world x and z are multiples of it. With sizeLog 7 the spacing is 32.
	 */
	private int cellMask;

	private int cellShift;

	/**
	 * Optional per-corner additions to the terrain height. The constructor allocates it, so
	 * finishBuild always reads it and uses zero for tiles that supplied none.
	 */
	private int[][][] heightOffsets;

	private int[][][] colorsB;

	/**
	 * Created by setTileData only once a tile supplies layer data; its presence adds one float per
	 * vertex and selects a layout with that extra element.
	 */
	private int[][][] layers;

	/**
	 * setTileData sets bit 1 when asked to; buildTileRenderable returns null for tiles without it.
	 * finishBuild does not release it.
	 */
	private byte[][] tileMask;

	/**
	 * The batch chosen for each corner of each tile, parallel to colorsA[x][y].
	 */
	private GroundTextureBatch[][][] tileBatches;

	int[][][] offsetsX;

	/**
	 * Corners processed by finishBuild, merged ones included; drawTerrainPass sizes its index
	 * buffer from it, which covers every index it can write.
	 */
	private int faceCount;

	// Copies source from start onwards, putting replacement in place of every target character.
	static final String replaceChar(String replacement, char target, String source, int start)
	{
		try {
			replaceCalls++;
			int sourceLength = source.length();
			int replacementLength = replacement.length();
			// The first pass only sizes the buffer: each target anywhere in source, even before
			// start, adds replacement.length() - 1, so for "ab", 'x' and "1x2x" the capacity is 4
			// + 2 = 6.
			int capacity = sourceLength;
			int extra = replacementLength - 1;
			if (extra != 0) {
				int index = 0;
				while (true) {
					index = source.indexOf(target, index);
					if (index < 0) {
						break;
					}
					capacity += extra;
					index++;
				}
			}
			StringBuffer buffer = new StringBuffer(capacity);
			// Copying begins at start, so characters before it are dropped; with no target after
			// start the result is just source.substring(start). For ("ab", 'x', "1x2x", 0) the
			// result is "1ab2ab".
			int from = start;
			while (true) {
				int next = source.indexOf(target, from);
				if (next < 0) {
					buffer.append(source.substring(from));
					return buffer.toString();
				}
				buffer.append(source.substring(from, next));
				buffer.append(replacement);
				from = next + 1;
			}
		} catch (RuntimeException exception) {
			// Any runtime failure, such as a null replacement or source, is rethrown through
			// ErrorReporter.wrap with a summary of the arguments in which object arguments appear
			// only as null or a placeholder; the other methods here wrap failures the same way.
			throw ErrorReporter.wrap(exception,
				"up.J(" + (replacement != null ? "{...}" : "null") + ',' + target + ',' + (source != null ? "{...}"
					: "null") + ',' + start + ')');
		}
	}

	/**
	 * Clears HoverState.hoveredNode and passes the stored clip bounds to DirtyRegions.mark only
	 * when a node is hovered; with nothing hovered it just counts the call.
	 */
	static final void clearHover(int seed)
	{
		clearHoverCalls++;
		if (HoverState.hoveredNode != null) {
			HoverState.hoveredNode = null;
			// throws ArithmeticException when (63 - seed) / 54 is zero
			int check = -88 % ((63 - seed) / 54);
			DirtyRegions.mark(true, BoundedValue.threshold, ClipBounds.clipTop, CacheStore.clipRight, RenderState2.zeroValue);
		}
	}

	/**
	 * The superclass constructor runs first; maxX, maxY, sizeLog and tileHeights, which this
	 * constructor reads, are inherited from GlTerrain.
	 */
	TerrainSprite(HardwareToolkit renderer, int spriteId, int tileFlags, int sizeX, int sizeY, int[][] heightGrid, int[][] shadeGrid, int lightStrength)
	{
		super(sizeX, sizeY, lightStrength, heightGrid);
		try
		{
			// The range starts inverted, with max at -Float.MAX_VALUE, so the first height sets
			// both ends.
			minHeight = Float.MAX_VALUE;
			maxHeight = -3.4028235E38F;
			decorationQueue = new ActionQueue();
			this.renderer = renderer;
			cellShift = -2 + sizeLog;
			cellMask = 1 << cellShift;
			tileMask = new byte[sizeX][sizeY];
			normalY = new float[1 + maxX][maxY - -1];
			this.tileFlags = tileFlags;
			// One byte level per grid point, hence the extra row and column; setHeightLevel raises
			// it and finishBuild smooths it.
			tileHeight = new byte[sizeX - -1][sizeY + 1];
			colorsB = new int[sizeX][sizeY][];
			normalZ = new float[1 + maxX][maxY + 1];
			heightOffsets = new int[sizeX][sizeY][];
			normalX = new float[maxX - -1][maxY - -1];
			tileBatches = new GroundTextureBatch[sizeX][sizeY][];
			faceIndices = new short[sizeX * sizeY][];
			colorsA = new int[sizeX][sizeY][];
			offsetsY = new int[sizeX][sizeY][];
			offsetsX = new int[sizeX][sizeY][];
			// The GlTerrain view of the same arrays, read by the light meshes and batches.
			tileTriangles = colorsA;
			tileVertexX = offsetsX;
			tileVertexZ = offsetsY;
			tileIndices = faceIndices;
			toolkit = renderer;
			flags = tileFlags;
			for (int y = 0; maxY >= y; ++y) {
				for (int x = 0; maxX >= x; ++x) {
					int h = tileHeights[x][y];
					if (maxHeight < h) {
						maxHeight = h;
					}
					if (minHeight > h) {
						minHeight = h;
					}
					// normals only for interior points, from the shade gradient
					if (~x < -1 && ~y < -1 && maxX > x && ~maxY < ~y) {
						// Central differences of the shade grid around (x, y): dx across x, dy
						// across y.
						int dx = shadeGrid[x - -1][y] + -shadeGrid[-1 + x][y];
						int dy = -shadeGrid[x][-1 + y] + shadeGrid[x][y + 1];
						// The normal is (dx, -2L, dy) scaled to unit length, L being
						// lightStrength; a flat spot with dx = dy = 0 gives (0, -1, 0). Border
						// points keep the default zero normal.
						float invLength = (float) (1.0D / Math.sqrt(dy * dy + lightStrength * (4 * lightStrength) + dx * dx));
						normalX[x][y] = invLength * (float) dx;
						normalY[x][y] = (float) (-2 * lightStrength) * invLength;
						normalZ[x][y] = invLength * (float) dy;
					}
				}
			}
			// Widening by one keeps maxHeight - minHeight positive even on flat terrain, and
			// drawTerrainPass divides by it.
			minHeight -= 1.0F;
			maxHeight += 1.0F;
			nodeTable = new LinkedNodeTable(128);
			// ~v != -1 is the same test as v != 0, a form used throughout this class; here it
			// makes bit 16 create the tile renderer.
			if (~(this.tileFlags & 16) != -1) {
				tileRenderer = new TerrainTileRenderer(renderer, this);
			}
			return;
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception,
				"up.<init>(" + (renderer != null ? "{...}" :
					"null") + ',' + spriteId + ',' + tileFlags + ',' + sizeX + ',' + sizeY + ',' + (heightGrid != null
					? "{...}" :
					"null") + ',' + (shadeGrid != null ? "{...}" : "null") + ',' + lightStrength + ')');
		}
	}


	/**
	 * Largest corner count of any single tile, so finishBuild's scratch list of a tile's distinct
	 * batches never overflows.
	 */
	private int maxFacesPerTile;

	/**
	 * Number of distinct vertex slots written by finishBuild, which can be lower than vertexCount
	 * after merging; the uploaded buffers hold exactly this many entries.
	 */
	private int lightIndexCount;

	/**
	 * Per-corner color of each tile; a value of -1 gets no lit color and no owning batch in
	 * finishBuild.
	 */
	int[][][] colorsA;

	private float[][] normalX;

	/**
	 * Converts the point to tile-renderer pixels and blends the sprite there, doing nothing
	 * without a tileRenderer or a target. Since + binds tighter than >>, and Java keeps only the
	 * low five bits of a shift count, x becomes (x - (y * scaleX >> 8)) >> tileShift; baseY is
	 * converted the same way with scaleY.
	 */
	@Override
	final void renderOverlay(RenderState2 target, int x, int y, int baseY, int extra, boolean z)
	{
		overlayCalls++;
		if (tileRenderer != null) {
			if (target != null) {
				x = -(y * renderer.scaleX >> -1136875032) + x >> renderer.tileShift;
				baseY = -(y * renderer.scaleY >> 50070184) + baseY >> renderer.tileShift;
				tileRenderer.blendSprite(false, x, target, baseY);
			}
		}
	}

	/**
	 * Rasterises one tile's triangles into a square byte target of tileSize >> tileShift pixels,
	 * or returns null when tileMask bit 1 is not set for the tile.
	 */
	@Override
	final RenderState2 buildTileRenderable(int x, int y, RenderState2 existing)
	{
		getTileCalls++;
		if ((tileMask[x][y] & 1) == 0) {
			return null;
		}
		int size = tileSize >> renderer.tileShift;
		ByteRenderState2 target = (ByteRenderState2) existing;
		// An existing target is reused, and cleared, only if it has room for the size; otherwise a
		// new one replaces it, so callers must keep the returned object.
		if (target == null || !target.hasCapacity(size, size, 0)) {
			target = new ByteRenderState2(renderer, size, size);
		} else {
			target.clearPixels(27474);
		}
		target.setOrigin(0, size, 0, 0, size);
		drawFaceSpans(y, x, (byte) -72, target);
		return target;
	}

	/**
	 * Keeps the highest level seen per grid point; the stored byte is read as 0..255, so levels
	 * above 127 still compare correctly.
	 */
	@Override
	final void setHeightLevel(int x, int y, int level)
	{
		if (level > (tileHeight[x][y] & 255)) {
			tileHeight[x][y] = (byte) level;
		}
		heightUpdateCalls++;
	}

	private byte[][] tileHeight;

	private VertexBuffer indexBuffer;

	/**
	 * Draws the region around (x, y) with the given texture; drawFlatShadow makes the same call
	 * with no texture.
	 */
	@Override
	final void drawShadow(int x, int y, int radius, boolean[][] visible, boolean z, int textureId, int level)
	{
		renderRegion(radius, level, 32, visible, y, textureId, x, z);
		shadowCalls++;
	}

	HardwareToolkit renderer;

	/**
	 * Draws the visible cells in [startX, endX) by [startY, endY) as one indexed draw from the
	 * shared vertex buffers, with lighting off and a matrix built from the scale, origin and
	 * height range.
	 */
	@Override
	final void drawTerrainPass(int originX, int originY, int scale, int startX, int startY, int endX, int endY, boolean[][] visible)
	{
		drawPassCalls++;
		if (vertexCount > 0) {
			// faceCount is the total number of corners, enough for the indices of every visible
			// cell.
			IndexBuffer mappedBuffer = renderer.createIndexBuffer(faceCount, (byte) 119);
			int count = 0;
			int minIndex = 32767;
			int maxIndex = -32768;
			// Up to four tries: each locks the buffer, refills it from scratch and resets count,
			// stopping once tryUnlock succeeds. If every lock returns null, count stays zero and
			// nothing is drawn.
			for (int attempt = 0; ~attempt > -5; ++attempt) {
				count = 0;
				Buffer data = mappedBuffer.lock((byte) 108, true);
				if (data != null) {
					Stream stream = renderer.createStream(data, 4);
					// Both branches write the same indices and track the same range; they differ
					// only in the Stream write method, which Stream.b() selects.
					if (!Stream.b()) {
						for (int y = startY; y < endY; ++y) {
							// Cells are numbered y * maxX + x as in faceIndices, while visible is
							// indexed relative to (startX, startY).
							int cell = y * maxX - -startX;
							for (int x = startX; x < endX; ++x) {
								if (visible[x + -startX][y - startY]) {
									short[] indices = faceIndices[cell];
									if (indices != null) {
										for (int j = 0; ~j > ~indices.length; ++j) {
											// Slots are stored as shorts and read unsigned, and
											// minIndex and maxIndex bound the vertex range handed
											// to drawIndexed.
											int index = indices[j] & '\uffff';
											if (~index < ~maxIndex) {
												maxIndex = index;
											}
											stream.a(index);
											if (index < minIndex) {
												minIndex = index;
											}
											count++;
										}
									}
								}
								++cell;
							}
						}
					} else {
						for (int y = startY; ~endY < ~y; ++y) {
							int cell = y * maxX - -startX;
							for (int x = startX; x < endX; ++x) {
								if (visible[-startX + x][-startY + y]) {
									short[] indices = faceIndices[cell];
									if (indices != null) {
										for (int j = 0; ~j > ~indices.length; ++j) {
											int index = indices[j] & '\uffff';
											stream.e(index);
											if (index > maxIndex) {
												maxIndex = index;
											}
											count++;
											if (minIndex > index) {
												minIndex = index;
											}
										}
									}
								}
								++cell;
							}
						}
					}
					stream.a();
					if (mappedBuffer.tryUnlock((byte) 117)) {
						break;
					}
				}
			}
			// ~count < -1 is the same as count > 0.
			if (~count < -1) {
				renderer.resetState();
				renderer.setCulling((byte) -25, false);
				renderer.setTextureEnabled(false, 125);
				renderer.setAlphaTest(0, false);
				renderer.setDepthWrite(false, -32);
				renderer.setAlphaFunc(3793, 0);
				renderer.setBlendState(false, 59, -2, false);
				renderer.bindTexture(false, null);
				FloatModelTransform transform = renderer.getWorldMatrix((byte) -45);
				float[] matrix = renderer.getMatrixBuffer((byte) -124);
				matrix[12] = -((startX * scale / 128.0F - 2 * originX) / renderer.widthScale) + -1.0F;
				// Entries 10 and 14 map a coordinate v to (v - minHeight) / (maxHeight -
				// minHeight); with a range of -1 to 101, v = 50 lands at 51 / 102 = 0.5.
				matrix[14] = -minHeight / (maxHeight - minHeight);
				matrix[6] = 0.0F;
				matrix[7] = 0.0F;
				matrix[13] = -((endY * scale / 128.0F + originY * 2) / renderer.heightScale) + 1.0F;
				matrix[10] = 1.0F / (maxHeight - minHeight);
				matrix[9] = 0.0F;
				matrix[15] = 1.0F;
				matrix[5] = (float) scale / (renderer.heightScale * (128.0F * (float) tileSize));
				matrix[8] = 0.0F;
				matrix[4] = 0.0F;
				matrix[11] = 0.0F;
				matrix[1] = 0.0F;
				matrix[3] = 0.0F;
				matrix[2] = 0.0F;
				// Entries 0 and 5 scale world units by scale / (128 * tileSize), divided by the
				// renderer's width and height scales; entries 12 and 13 shift by startX, endY and
				// the origin.
				matrix[0] = (float) scale / ((float) tileSize * 128.0F * renderer.widthScale);
				transform.setMatrixValues(0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, false);
				renderer.setDepthTestEnabled(true);
				renderer.setWireframe(false);
				// Texturing is on only when any of the low three tileFlags bits is set.
				if ((tileFlags & 7) != 0) {
					renderer.setTextureEnabled(true, 111);
					renderer.setTextureScale(256);
				} else {
					renderer.setTextureEnabled(false, 116);
				}
				renderer.setLighting(false, -32);
				renderer.setVertexStream(vertexBuffer, (byte) 88, 0);
				renderer.setVertexStream(indexBuffer, (byte) -106, 1);
				renderer.setVertexDeclaration(14522, layout);
				// Draws count / 3 triangles over the vertex range minIndex..maxIndex, maxIndex -
				// minIndex + 1 entries long, then turns lighting back on.
				renderer
					.drawIndexed(minIndex, PrimitiveTypes.triangles, (byte) -77, 0, count / 3, mappedBuffer, maxIndex - minIndex
						+ 1);
				renderer.setLighting(true, -32);
			}
		}
	}

	/**
	 * Only counts the call; no tile state changes.
	 */
	@Override
	final void markTile(int x, int y)
	{
		markCalls++;
	}

	/**
	 * Vertex input layout chosen by finishBuild to match its stride, and also stored in
	 * GlTerrain's vertexDeclaration.
	 */
	ShapeRasterizer layout;

	/**
	 * Expands indexed triangles into the per-corner form setTileData takes: triangle t yields
	 * three consecutive entries for corners triA[t], triB[t] and triC[t], each carrying the
	 * triangle's colors, texture and brightness. For triA = {2}, triB = {0}, triC = {1} the output
	 * x is {vertexX[2], vertexX[0], vertexX[1]}.
	 */
	@Override
	final void addTriangles(int x, int y, int[] vertexX, int[] vertexHeight, int[] vertexY, int[] vertexLayer, int[] triA, int[] triB, int[] triC, int[] colorA, int[] colorB, int[] textureId, int[] brightness, int clipStart, int clipEnd, int vertexOffset, boolean z)
	{
		try {
			triangleCalls++;
			int length = colorA.length;
			int[] outX = new int[3 * length];
			int[] outY = new int[length * 3];
			int[] outColorA = new int[3 * length];
			int[] outColorB = new int[length * 3];
			int[] outTexture = new int[3 * length];
			int[] outBrightness = new int[length * 3];
			// Optional inputs stay null in the output, so setTileData skips heights or layers the
			// caller did not give.
			int[] outHeight = vertexHeight == null ? null : new int[3 * length];
			int[] outLayer = vertexLayer == null ? null : new int[length * 3];
			int k = 0;
			for (int t = 0; t < length; ++t) {
				int a = triA[t];
				int b = triB[t];
				int c = triC[t];
				outX[k] = vertexX[a];
				outY[k] = vertexY[a];
				outColorA[k] = colorA[t];
				outTexture[k] = textureId[t];
				outBrightness[k] = brightness[t];
				// A null colorB falls back to colorA, so every corner has two colors.
				outColorB[k] = colorB != null ? colorB[t] : colorA[t];
				if (vertexHeight != null) {
					outHeight[k] = vertexHeight[a];
				}
				if (vertexLayer != null) {
					outLayer[k] = vertexLayer[a];
				}
				k++;
				outX[k] = vertexX[b];
				outY[k] = vertexY[b];
				outColorA[k] = colorA[t];
				outTexture[k] = textureId[t];
				outBrightness[k] = brightness[t];
				outColorB[k] = colorB == null ? colorA[t] : colorB[t];
				if (vertexHeight != null) {
					outHeight[k] = vertexHeight[b];
				}
				if (vertexLayer != null) {
					outLayer[k] = vertexLayer[b];
				}
				k++;
				outX[k] = vertexX[c];
				outY[k] = vertexY[c];
				outColorA[k] = colorA[t];
				outTexture[k] = textureId[t];
				outBrightness[k] = brightness[t];
				outColorB[k] = colorB != null ? colorB[t] : colorA[t];
				if (vertexHeight != null) {
					outHeight[k] = vertexHeight[c];
				}
				if (vertexLayer != null) {
					outLayer[k] = vertexLayer[c];
				}
				k++;
			}
			setTileData(x, y, outX, outHeight, outY, outLayer, outColorA, outColorB, outTexture, outBrightness, clipStart,
				clipEnd, vertexOffset, z);
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception,
				"up.D(" + x + ',' + y + ',' + (vertexX != null ? "{...}" : "null") + ',' + (vertexHeight != null
					? "{...}" :
					"null") + ',' + (vertexY != null ? "{...}" : "null") + ',' + (vertexLayer != null ? "{...}" :
					"null") + ',' + (triA != null ? "{...}" : "null") + ',' + (triB != null ? "{...}" : "null") + ','
					+ (triC != null ? "{...}" : "null") + ',' + (colorA != null ? "{...}" : "null") + ','
					+ (colorB != null ? "{...}" : "null") + ',' + (textureId != null ? "{...}" : "null") + ','
					+ (brightness != null ? "{...}" : "null") + ',' + clipStart + ',' + clipEnd + ',' + vertexOffset + ','
					+ z + ')');
		}
	}

	/**
	 * Wraps the light source and data in a TerrainLightMesh appended to decorationQueue; the
	 * counter rises only after the append succeeds.
	 */
	@Override
	final void queueDecoration(SceneLight source, int[] data)
	{
		try {
			decorationQueue.addLast(new TerrainLightMesh(renderer, this, source, data), 1);
			queueCalls++;
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception,
				"up.F(" + (source != null ? "{...}" : "null") + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Uses the same coordinate conversion as renderOverlay, then asks the tile renderer whether
	 * the sprite is hit there; returns false without a tileRenderer or target.
	 */
	@Override
	final boolean hasOverlayAt(RenderState2 target, int x, int y, int baseY, int extra, boolean z)
	{
		overlayTestCalls++;
		if (tileRenderer != null) {
			if (target != null) {
				x = -(y * renderer.scaleX >> 891368488) + x >> renderer.tileShift;
				baseY = baseY + -(y * renderer.scaleY >> -878915960) >> renderer.tileShift;
				return tileRenderer.hitTestSprite(target, baseY, -20, x);
			}
		}
		return false;
	}

	/**
	 * A region draw with texture -1, which makes renderRegion clear the texture instead of binding
	 * one.
	 */
	@Override
	final void drawFlatShadow(int x, int y, int radius, boolean[][] visible, boolean z, int level)
	{
		renderRegion(radius, level, 32, visible, y, -1, x, z);
		flatShadowCalls++;
	}

	/**
	 * Draws the ground batches, the queued light meshes and the tile renderer for the square of
	 * side 2 * radius + 1 around (centerX, centerY), limited to the cells marked in visible. It
	 * does nothing until finishBuild has created batches, and visible must cover the whole square,
	 * indexed from its unclamped corner.
	 */
	private final void renderRegion(int radius, int level, int mode, boolean[][] visible, int centerY, int textureId, int centerX, boolean drawOverlay)
	{
		if (batches != null) {
			int side = 1 + radius - -radius;
			int cellCount = side * side;
			// ~a < ~b means a > b: the shared scratch array only grows, to hold one index per cell
			// of the square.
			if (~cellCount < ~ScratchBuffers.tileScratch.length) {
				ScratchBuffers.tileScratch = new int[cellCount];
			}
			int minX = -radius + centerX;
			// The unclamped minimum is kept because visible is indexed from it; radius 2 at
			// centerX 1 gives minX -1, clamped to 0, so cell x reads visible[x + 1].
			int rawMinX = minX;
			if (minX < 0) {
				minX = 0;
			}
			int minY = -radius + centerY;
			int rawMinY = minY;
			if (~minY > -1) {
				minY = 0;
			}
			// Upper bounds are clamped to maxX - 1 and maxY - 1, the last cell indices.
			int lastX = radius + centerX;
			if (~(-1 + maxX) > ~lastX) {
				lastX = -1 + maxX;
			}
			int lastY = centerY - -radius;
			MinimapMarkers.scratchCount = 0;
			if (lastY > -1 + maxY) {
				lastY = maxY - 1;
			}
			for (int x = minX; x <= lastX; ++x) {
				boolean[] row = visible[x + -rawMinX];
				for (int y = minY; ~y >= ~lastY; ++y) {
					if (row[y + -rawMinY]) {
						// Collects y * maxX + x for each visible cell, the numbering faceIndices
						// uses, with the count held in MinimapMarkers.scratchCount.
						ScratchBuffers.tileScratch[MinimapMarkers.scratchCount++] = maxX * y + x;
					}
				}
			}
			if (textureId == -1) {
				renderer.clearTexture((byte) 127);
			} else {
				renderer.setTextureUnit(textureId, 120);
				renderer.setTextureLod(16);
			}
			renderer.bindShader((byte) 101);
			renderer.setTextureEnabled(~(tileFlags & 7) != -1, 77);
			renderer.setBlendState(false, 71, -1, false);
			renderer.setVertexStream(vertexBuffer, (byte) -89, 0);
			// Every batch receives the same list of visible cells.
			for (int k = 0; ~batches.length < ~k; ++k) {
				batches[k].uploadBatch((byte) 49, ScratchBuffers.tileScratch, MinimapMarkers.scratchCount);
			}
			renderer.getWorldMatrix((byte) 121).resetToTranslation(0, -1, 0);
			renderer.setWireframe(false);
			// Light meshes are drawn with depth writes off and an alpha threshold; the viewport is
			// changed for them and then restored from the saved values.
			if (!decorationQueue.isEmpty(-4)) {
				int savedState = renderer.savedState;
				int savedRegion = renderer.savedRegion;
				renderer.setViewport(0, savedRegion, renderer.viewportDepth);
				renderer.setTextureEnabled(false, 85);
				renderer.setDepthWrite(false, -32);
				renderer.setAlphaFunc(3793, 128);
				renderer.setBlendState(false, 39, -2, false);
				renderer.bindTexture(false, renderer.defaultTexture);
				renderer.setCombineOps(88, DualByteNoiseGenerator.SAMPLER_A, LocDefinition.SAMPLER_B);
				renderer.setStageArgument(false, 0, StateHolder.STATE_A);
				renderer.setStageArgument(true, 0, HashUtil.STATE_B);
				for (LinkedNode node = decorationQueue.first(101); node != null; node = decorationQueue.next(mode - 142)) {
					((TerrainLightMesh) node).render(radius, centerY, visible, (byte) 120, centerX);
				}
				renderer.setStageArgument(false, 0, RenderModeTable.textureArg);
				renderer.setStageArgument(true, 0, RenderModeTable.textureArg);
				renderer.bindTexture(false, null);
				renderer.setViewport(savedState, savedRegion, renderer.viewportDepth);
			}
			if (tileRenderer != null) {
				renderer.setVertexStream(vertexBuffer, (byte) -87, 0);
				renderer.setVertexStream(indexBuffer, (byte) -121, 1);
				renderer.setVertexDeclaration(mode + 14490, layout);
				tileRenderer.renderVisible(true, centerY, centerX, radius, drawOverlay, visible);
			}
		}
		if (mode == 32) {
			regionCalls++;
		}
	}

	/**
	 * Non-empty batches from finishBuild, with their sort keys passed to
	 * SimpleValueState.copyStrings; null until then, which keeps renderRegion from drawing.
	 */
	private GroundTextureBatch[] batches;

	/**
	 * Scales a tile's corner offsets down by tileShift into the shared static corner arrays, then
	 * fills each triangle whose corners wind the positive way. Corners are taken three at a time,
	 * so the offsets are expected to form whole triangles.
	 */
	private final void drawFaceSpans(int y, int x, byte b, ByteRenderState2 target)
	{
		faceSpanCalls++;
		int[] offX = offsetsX[x][y];
		int[] offY = offsetsY[x][y];
		int length = offX.length;
		// Both scratch arrays are replaced together when cornerX is too short, keeping their
		// lengths equal.
		if (~CornerSet.cornerX.length > ~length) {
			SearchUtilImpl.cornerY = new int[length];
			CornerSet.cornerX = new int[length];
		}
		int i2 = 0;
		if (b != -72) {
			renderOverlay(null, -123, -36, -35, -52, true);
		}
		for (; i2 < length; ++i2) {
			CornerSet.cornerX[i2] = offX[i2] >> renderer.tileShift;
			SearchUtilImpl.cornerY[i2] = offY[i2] >> renderer.tileShift;
		}
		int i3 = 0;
		while (i3 < length) {
			int x0 = CornerSet.cornerX[i3];
			int y0 = SearchUtilImpl.cornerY[i3++];
			int x1 = CornerSet.cornerX[i3];
			int y1 = SearchUtilImpl.cornerY[i3++];
			int x2 = CornerSet.cornerX[i3];
			int y2 = SearchUtilImpl.cornerY[i3++];
			// only triangles with positive winding are drawn
			int cross = (x0 + -x1) * (-y2 + y1) + -((-x1 + x2) * (-y0 + y1));
			// For corners (0,0), (4,0), (0,4) the value is (0-4)*(0-4) - (0-4)*(0-0) = 16, so the
			// triangle is filled; listing them as (0,0), (0,4), (4,0) gives -16 and it is skipped.
			if (cross > 0) {
				target.fillTriangle(x2, y0, x1, y1, y2, false, x0);
			}
		}
	}

	/**
	 * Stores one tile's per-corner arrays by reference and picks a shared GroundTextureBatch for
	 * each corner. It must run before finishBuild, which reads and then releases these arrays;
	 * vertexCount grows by the corner count on every call.
	 */
	@Override
	final void setTileData(int x, int y, int[] offsetsXIn, int[] heightIn, int[] offsetsYIn, int[] layerIn, int[] colorAIn, int[] colorBIn, int[] textureIn, int[] brightnessIn, int clipStart, int clipEnd, int vertexOffset, boolean markVisible)
	{
		try {
			addTileCalls++;
			DataProvider dataProvider = renderer.dataProvider;
			// layers is made on first use, sized maxX by maxY like the other per-tile arrays.
			if (layerIn != null && layers == null) {
				layers = new int[maxX][maxY][];
			}
			if (heightIn != null && heightOffsets == null) {
				heightOffsets = new int[maxX][maxY][];
			}
			offsetsX[x][y] = offsetsXIn;
			offsetsY[x][y] = offsetsYIn;
			colorsA[x][y] = colorAIn;
			colorsB[x][y] = colorBIn;
			if (layers != null) {
				layers[x][y] = layerIn;
			}
			if (heightOffsets != null) {
				heightOffsets[x][y] = heightIn;
			}
			GroundTextureBatch[] batchesIn = tileBatches[x][y] = new GroundTextureBatch[colorAIn.length];
			for (int j = 0; colorAIn.length > j; j++) {
				int textureId = textureIn[j];
				int brightness = brightnessIn[j];
				// With bit 32 set, a texture whose region is marked hidden is replaced by no
				// texture (-1) at brightness 128; ~textureId != 0 means textureId != -1.
				if ((tileFlags & 32) != 0 && ~textureId != 0) {
					if (dataProvider.getRegion(9559, textureId).hidden) {
						textureId = -1;
						brightness = 128;
					}
				}
				// batches are shared between tiles with the same texture, brightness and clip settings
				long key = textureId | (brightness << 1402923438 | ((long) clipEnd << 1149005802 | (long) vertexOffset << -1372826000 | (long) clipStart << 1275701980));
				LinkedNode node;
				// The key only picks a bucket: the loop compares all five fields, so different
				// settings that pack to the same key still get separate batches.
				for (node = nodeTable.get(key, 0); node != null; node = nodeTable.getNext((byte) 60)) {
					GroundTextureBatch batch = (GroundTextureBatch) node;
					if (~batch.textureId == ~textureId && batch.scale == brightness && batch.clipStart == clipStart && ~batch.clipEnd == ~clipEnd && batch.vertexOffset == vertexOffset) {
						break;
					}
				}
				// A new batch is stored under the key, so later corners with the same settings
				// reuse it.
				if (node != null) {
					batchesIn[j] = (GroundTextureBatch) node;
				} else {
					batchesIn[j] = new GroundTextureBatch(this, textureId, brightness, clipStart, clipEnd, vertexOffset);
					nodeTable.put(key, batchesIn[j], (byte) -90);
				}
			}
			// Bit 1 of tileMask lets buildTileRenderable draw this tile.
			if (markVisible) {
				tileMask[x][y] = (byte) BitUtil.or(tileMask[x][y], 1);
			}
			if (colorAIn.length > maxFacesPerTile) {
				maxFacesPerTile = colorAIn.length;
			}
			vertexCount += colorAIn.length;
		} catch (RuntimeException exception) {
			throw ErrorReporter.wrap(exception,
				"up.U(" + x + ',' + y + ',' + (offsetsXIn != null ? "{...}" : "null") + ',' + (heightIn != null
					? "{...}" :
					"null") + ',' + (offsetsYIn != null ? "{...}" : "null") + ',' + (layerIn != null ? "{...}" :
					"null") + ',' + (colorAIn != null ? "{...}" : "null") + ',' + (colorBIn != null ? "{...}" : "null")
					+ ',' + (textureIn != null ? "{...}" : "null") + ',' + (brightnessIn != null ? "{...}" :
					"null") + ',' + clipStart + ',' + clipEnd + ',' + vertexOffset + ',' + markVisible + ')');
		}
	}

	/**
	 * Same conversion as renderOverlay, but calls drawSprite; it needs both a tileRenderer and a
	 * target.
	 */
	@Override
	final void blendOverlay(RenderState2 target, int x, int y, int baseY, int extra, boolean z)
	{
		overlayBlendCalls++;
		if (tileRenderer != null) {
			if (target != null) {
				x = -(y * renderer.scaleX >> -1853427160) + x >> renderer.tileShift;
				baseY = -(y * renderer.scaleY >> 656698440) + baseY >> renderer.tileShift;
				tileRenderer.drawSprite(baseY, (byte) 106, target, x);
			}
		}
	}

	/**
	 * Turns the collected tiles into GPU buffers in one pass and releases the build arrays.
	 * Corners on the cellMask grid with equal cell and colors share a vertex slot; each slot gets
	 * position, optional layer and normal data plus a packed color, and every batch learns which
	 * slots and triangles it covers. With no vertices it only drops tileRenderer, which leaves
	 * batches null.
	 */
	@Override
	final void finishBuild()
	{
		finishCalls++;
		if (vertexCount <= 0) {
			tileRenderer = null;
		} else {
			// weighted average of each height level with its four neighbours
			byte[][] smoothed = new byte[maxX + 1][maxY + 1];
			// Java keeps the low five bits of each shift count, so the four neighbour terms are
			// shifted by 3, 2, 3 and 2 bits and the centre by 1; only interior points are filled,
			// and the borders stay zero.
			for (int x = 1; ~maxX < ~x; ++x) {
				for (int y = 1; ~y > ~maxY; ++y) {
					smoothed[x][y] = (byte) ((tileHeight[x][y - -1] >> 1331365091) + (tileHeight[x][y - 1] >> 766631970) + ((tileHeight[1 + x][y] >> 739264931) + (tileHeight[-1 + x][y] >> -2043620510)) + (tileHeight[x][y] >> -511828479));
				}
			}
			// Every batch created while building gets room for all vertexCount corners.
			GroundTextureBatch[] allBatches = new GroundTextureBatch[nodeTable.countNodes((byte) 126)];
			nodeTable.copyNodes(allBatches, 0);
			for (int i = 0; allBatches.length > i; ++i) {
				allBatches[i].allocate(vertexCount, (byte) 122);
			}
			// Stride in bytes: five floats (x, height, z, then x and z again), four more for the
			// layer, and twelve for a normal. A textured terrain with layers uses 36.
			int stride = 20;
			if (layers != null) {
				stride += 4;
			}
			if (~(tileFlags & 7) != -1) {
				stride += 12;
			}
			NativeHeapBuffer colorBuffer = renderer.nativeHeap.a(4 * vertexCount, false);
			NativeHeapBuffer vertexBufferData = renderer.nativeHeap.a(vertexCount * stride, false);
			Stream vertexStream = new Stream(vertexBufferData);
			Stream colorStream = new Stream(colorBuffer);
			GroundTextureBatch[] slotBatches = new GroundTextureBatch[vertexCount];
			// Bucket count of the merge table, derived from vertexCount / 4 through
			// ValueDefinition.smearBits, with at least one bucket.
			int tableSize = ValueDefinition.smearBits(false, vertexCount / 4);
			if (tableSize < 1) {
				tableSize = 1;
			}
			LinkedNodeTable nodes = new LinkedNodeTable(tableSize);
			GroundTextureBatch[] tempBatches = new GroundTextureBatch[maxFacesPerTile];
			for (int tx = 0; tx < maxX; ++tx) {
				for (int ty = 0; ty < maxY; ++ty) {
					if (colorsA[tx][ty] != null) {
						GroundTextureBatch[] tileBatchList = tileBatches[tx][ty];
						int[] offX = offsetsX[tx][ty];
						int[] offY = offsetsY[tx][ty];
						int[] colB = colorsB[tx][ty];
						int[] colA = colorsA[tx][ty];
						int[] heightOff = heightOffsets == null ? null : heightOffsets[tx][ty];
						if (colB == null) {
							colB = colA;
						}
						int[] layerArr = layers != null ? layers[tx][ty] : null;
						// Normals at the tile's four corners, numbered 0 (tx, ty), 1 (tx, ty+1), 2
						// (tx+1, ty+1) and 3 (tx+1, ty); the smoothed levels below use the same
						// order.
						float nx0 = normalX[tx][ty];
						float ny0 = normalY[tx][ty];
						float nz0 = normalZ[tx][ty];
						float nx1 = normalX[tx][ty + 1];
						float ny1 = normalY[tx][1 + ty];
						float nz1 = normalZ[tx][ty - -1];
						float nx2 = normalX[tx + 1][1 + ty];
						float ny2 = normalY[1 + tx][1 + ty];
						float nz2 = normalZ[1 + tx][1 + ty];
						float nx3 = normalX[1 + tx][ty];
						float ny3 = normalY[tx - -1][ty];
						float nz3 = normalZ[tx - -1][ty];
						int corner0 = 255 & smoothed[tx][ty];
						int corner1 = smoothed[tx][ty - -1] & 255;
						int corner2 = 255 & smoothed[tx + 1][ty + 1];
						int corner3 = smoothed[tx + 1][ty] & 255;
						// Gathers the tile's distinct batches, compared by identity, into
						// tempBatches[0..uniqueCount).
						int uniqueCount = 0;
						int i = 0;
						while (~colA.length < ~i) {
							GroundTextureBatch batch = tileBatchList[i];
							int j = 0;
							while (true) {
								if (uniqueCount > j) {
									if (tempBatches[j] == batch) {
										break;
									}
									j++;
								} else {
									tempBatches[uniqueCount++] = batch;
									break;
								}
							}
							i++;
						}
						// faceIndices uses the same cell numbering as renderRegion and
						// drawTerrainPass.
						short[] faces = faceIndices[ty * maxX - -tx] = new short[colA.length];
						for (int v = 0; colA.length > v; v++) {
							// World x and z of the corner; the cell coordinates come from shifting
							// them by cellShift.
							int px = (tx << sizeLog) - -offX[v];
							int py = (ty << sizeLog) - -offY[v];
							int cellX = px >> cellShift;
							int cellY = py >> cellShift;
							int colorA = colA[v];
							int colorB = colB[v];
							int heightOffset = heightOff == null ? 0 : heightOff[v];
							// Packs the corner's cell and both colors; the key is only looked up
							// for corners on the cellMask grid.
							long key = cellY | ((long) colorA << -2106760672 | (long) colorB << 1137834416 | cellX << -1780053968);
							int triOffX = offX[v];
							int triOffY = offY[v];
							float nx;
							float ny;
							float nz;
							int baseShade = 74;
							int shade;
							int litColor = 0;
							// A corner exactly on one of the tile's four corners takes that
							// corner's normal, and a shade of 74 minus its smoothed level; offsets
							// (0, tileSize), for instance, use corner 1.
							if (~triOffX == -1 && triOffY == 0) {
								nx = nx0;
								ny = ny0;
								nz = nz0;
								shade = baseShade - corner0;
							} else if (triOffX == 0 && tileSize == triOffY) {
								nz = nz1;
								nx = nx1;
								shade = baseShade - corner1;
								ny = ny1;
							} else if (~tileSize == ~triOffX && triOffY == tileSize) {
								shade = baseShade - corner2;
								nx = nx2;
								nz = nz2;
								ny = ny2;
							} else if (~triOffX == ~tileSize && ~triOffY == -1) {
								nz = nz3;
								ny = ny3;
								shade = baseShade - corner3;
								nx = nx3;
							} else {
								// bilinear interpolation between the four corners
								float fracX = (float) triOffX / tileSize;
								float fracY = (float) triOffY / tileSize;
								float nxTop = fracX * (-nx0 + nx3) + nx0;
								float nyTop = fracX * (ny3 - ny0) + ny0;
								float nzTop = (nz3 - nz0) * fracX + nz0;
								float nxBottom = nx1 + (nx2 - nx1) * fracX;
								ny = (ny1 + fracX * (-ny1 + ny2) - nyTop) * fracY + nyTop;
								nx = nxTop + fracY * (-nxTop + nxBottom);
								nz = nzTop + (nz1 + fracX * (nz2 - nz1) - nzTop) * fracY;
								// Shade is interpolated the same way in fixed point, with sizeLog
								// fraction bits: along x on both edges, then along y. With sizeLog
								// 7, offsets (64, 64) and levels 0, 0, 20, 20 for corners 0 to 3,
								// both edges give 10, so shade is 74 - 10 = 64.
								int shadeX = ((corner3 - corner0) * triOffX >> sizeLog) + corner0;
								shade = baseShade
									- (shadeX + (triOffY * (-shadeX + (corner1 - -(triOffX * (-corner1 + corner2) >> sizeLog))) >> sizeLog));
							}
							// light stays 1 on textured terrain; only untextured terrain is scaled
							// by the directional term.
							float light = 1.0F;
							if (colorA != -1) {
								// The low seven bits of colorA are scaled by shade, shifted down 7
								// bits and clamped to 2..126, then put back in place of those bits
								// to index ColorTables.litColors. Shade 64 with low bits 100 gives
								// 6400 >> 7 = 50.
								int shadeIdx = shade * (127 & colorA) >> -851663577;
								if (shadeIdx < 2) {
									shadeIdx = 2;
								} else if (shadeIdx > 126) {
									shadeIdx = 126;
								}
								// ambientBase plus the dot product with lightDirection, weighted
								// by diffuseHigh when the product is positive and by diffuseLow
								// otherwise.
								if (~(tileFlags & 7) == -1) {
									float dot = nx
										* renderer.lightDirection[0]
										+ ny
										* renderer.lightDirection[1]
										+ nz
										* renderer.lightDirection[2];
									light = renderer.ambientBase
										+ (dot > 0.0F ? renderer.diffuseHigh
											: renderer.diffuseLow) * dot;
								}
								litColor = ColorTables.litColors[(65408 & colorA) | shadeIdx];
							}
							LinkedNode cached = null;
							// cellMask - 1 & p is zero only for multiples of cellMask, so only
							// corners on that grid are merged; every other corner gets a new slot.
							if (~(cellMask - 1 & px) == -1 && ~(cellMask - 1 & py) == -1) {
								cached = nodes.get(key, 0);
							}
							int slot;
							// On reuse, the slot's batch is replaced by this corner's batch when
							// that has a lower sortKey, so a slot ends with the lowest key among
							// its colored corners.
							if (cached != null) {
								faces[v] = ((ShortNode) cached).value;
								slot = 65535 & faces[v];
								if (colorA != -1) {
									if (~tileBatchList[v].sortKey > ~slotBatches[slot].sortKey) {
										slotBatches[slot] = tileBatchList[v];
									}
								}
							} else {
								int packed;
								// When the two colors differ, the vertex color comes from colorB,
								// shaded the same way and, on untextured terrain, lit per channel
								// here; otherwise the plain litColor of colorA is stored.
								if (~colorB != ~colorA) {
									int shadeB = shade * (127 & colorB) >> -270465689;
									if (shadeB < 2) {
										shadeB = 2;
									} else if (shadeB > 126) {
										shadeB = 126;
									}
									packed = ColorTables.litColors[65408 & colorB | shadeB];
									if (~(tileFlags & 7) == -1) {
										float dot = ny
											* renderer.lightDirection[1]
											+ nx
											* renderer.lightDirection[0]
											+ nz
											* renderer.lightDirection[2];
										float lightScale = dot
											* (!(dot > 0.0F) ? renderer.diffuseLow
												: renderer.diffuseHigh) + renderer.ambientBase;
										// The packed value splits into 8-bit red, green and blue,
										// shifts of 16 and 8 once Java masks the counts; each
										// channel is scaled and clamped, so red 200 with a factor
										// of 1.5 becomes 255.
										int red = 255 & packed >> 401495504;
										int green = packed >> -68026264 & 255;
										int blue = 255 & packed;
										int litRed = (int) (lightScale * (float) red);
										if (litRed >= 0) {
											if (~litRed < -256) {
												litRed = 255;
											}
										} else {
											litRed = 0;
										}
										int litGreen = (int) (green * lightScale);
										if (litGreen < 0) {
											litGreen = 0;
										} else if (litGreen > 255) {
											litGreen = 255;
										}
										int litBlue = (int) (lightScale * (float) blue);
										if (litBlue < 0) {
											litBlue = 0;
										} else if (litBlue > 255) {
											litBlue = 255;
										}
										packed = litRed << -540763152 | litGreen << -816942232 | litBlue;
									}
								} else {
									packed = litColor;
								}
								// Writes stride bytes per slot: x, height plus heightOffset, z,
								// then x and z again, the layer minus one (zero when the tile gave
								// none) if layers exist, and the normal on textured terrain. The
								// two branches differ only in the Stream method.
								if (!Stream.b()) {
									vertexStream.b((float) px);
									vertexStream.b((float) (getHeight((byte) 19, py, px) - -heightOffset));
									vertexStream.b((float) py);
									vertexStream.b((float) px);
									vertexStream.b((float) py);
									if (layers != null) {
										vertexStream.b((float) (layerArr != null ? -1 + layerArr[v] : 0));
									}
									if (~(tileFlags & 7) != -1) {
										vertexStream.b(nx);
										vertexStream.b(ny);
										vertexStream.b(nz);
									}
								} else {
									vertexStream.a((float) px);
									vertexStream.a((float) (getHeight((byte) 19, py, px) - -heightOffset));
									vertexStream.a((float) py);
									vertexStream.a((float) px);
									vertexStream.a((float) py);
									if (layers != null) {
										vertexStream.a((float) (layerArr != null ? -1 + layerArr[v] : 0));
									}
									if ((tileFlags & 7) != 0) {
										vertexStream.a(nx);
										vertexStream.a(ny);
										vertexStream.a(nz);
									}
								}
								// Alpha is forced to 255 by or-ing in 0xFF000000; colorPacking
								// selects the Stream method used.
								if (renderer.colorPacking != 0) {
									colorStream.b(-16777216 | packed);
								} else {
									colorStream.d(packed | -16777216);
								}
								// A new slot takes the next index; a batch is recorded for it only
								// when the corner is colored, and the slot is registered under its
								// key even when the corner lies off the grid.
								slot = lightIndexCount++;
								faces[v] = (short) slot;
								if (~colorA != 0) {
									slotBatches[slot] = tileBatchList[v];
								}
								nodes.put(key, new ShortNode(faces[v]), (byte) -114);
							}
							// Every distinct batch of the tile receives this slot's color, shade
							// and light, merged slots included.
							for (int k = 0; ~uniqueCount < ~k; k++) {
								tempBatches[k].writeColor(slot, litColor, shade, 255, light);
							}
							faceCount++;
						}
					}
				}
			}
			// Each slot's chosen batch is told about it through seek.
			for (int i = 0; ~i > ~lightIndexCount; ++i) {
				GroundTextureBatch batch = slotBatches[i];
				if (batch != null) {
					batch.seek(1, i);
				}
			}
			for (int tx = 0; maxX > tx; tx++) {
				for (int ty = 0; ~ty > ~maxY; ty++) {
					short[] faces = faceIndices[tx + maxX * ty];
					if (faces != null) {
						int k = 0;
						int j = 0;
						// Triangles are read three slots at a time, and k counts triangles within
						// the tile.
						while (~j > ~faces.length) {
							int vA = 65535 & faces[j++];
							int vB = '\uffff' & faces[j++];
							int vC = 65535 & faces[j++];
							GroundTextureBatch batchA = slotBatches[vA];
							GroundTextureBatch batchB = slotBatches[vB];
							GroundTextureBatch batchC = slotBatches[vC];
							// Each colored corner's batch marks the triangle; the one with the
							// lowest sortKey, where the earlier corner wins ties, also seeks every
							// colored corner's slot and marks the triangle once more.
							GroundTextureBatch best = null;
							if (batchA != null) {
								best = batchA;
								batchA.markPixel(tx, ty, 131586, k);
							}
							if (batchB != null) {
								batchB.markPixel(tx, ty, 131586, k);
								if (best == null || ~best.sortKey < ~batchB.sortKey) {
									best = batchB;
								}
							}
							if (batchC != null) {
								batchC.markPixel(tx, ty, 131586, k);
								if (best == null || ~best.sortKey < ~batchC.sortKey) {
									best = batchC;
								}
							}
							if (best != null) {
								if (batchA != null) {
									best.seek(1, vA);
								}
								if (batchB != null) {
									best.seek(1, vB);
								}
								if (batchC != null) {
									best.seek(1, vC);
								}
								best.markPixel(tx, ty, 131586, k);
							}
							++k;
						}
					}
				}
			}
			vertexStream.a();
			colorStream.a();
			// Uploads lightIndexCount entries: the colors with a four-byte stride as stream 1, and
			// the vertex data with stride bytes as stream 0.
			indexBuffer = renderer.createVertexBuffer(118, false);
			indexBuffer.upload(8660, 4 * lightIndexCount, 4, colorBuffer);
			vertexBuffer = renderer.createVertexBuffer(107, false);
			vertexBuffer.upload(8660, stride * lightIndexCount, stride, vertexBufferData);
			// The layout depends on the same two conditions as stride: whether any texture bit is
			// set and whether layers exist.
			if (~(7 & tileFlags) != -1) {
				if (layers != null) {
					layout = renderer
						.createInputLayout(
							true,
							new PackedNibbles[]{
								new PackedNibbles(
									new VertexElement[]{
										VertexElement.position,
										VertexElement.texCoord2,
										VertexElement.normal,
										VertexElement.texCoord3}),
								new PackedNibbles(
									VertexElement.color)});
				} else {
					layout = renderer
						.createInputLayout(
							true,
							new PackedNibbles[]{
								new PackedNibbles(
									new VertexElement[]{
										VertexElement.position,
										VertexElement.texCoord2,
										VertexElement.texCoord3}),
								new PackedNibbles(
									VertexElement.color)});
				}
			} else if (layers != null) {
				layout = renderer
					.createInputLayout(
						true,
						new PackedNibbles[]{
							new PackedNibbles(
								new VertexElement[]{
									VertexElement.position,
									VertexElement.texCoord2,
									VertexElement.normal}),
							new PackedNibbles(
								VertexElement.color)});
			} else {
				layout = renderer
					.createInputLayout(
						true,
						new PackedNibbles[]{
							new PackedNibbles(
								new VertexElement[]{
									VertexElement.position,
									VertexElement.texCoord2}),
							new PackedNibbles(
								VertexElement.color)});
			}
			vertexDeclaration = layout;
			// Empty batches are dropped by compacting allBatches in place; the rest are finished
			// with the slot count and passed with their sort keys to SimpleValueState.copyStrings.
			int count = 0;
			for (int k = 0; ~allBatches.length < ~k; k++) {
				if (allBatches[k].vertexCount > 0) {
					allBatches[count++] = allBatches[k];
				}
			}
			batches = new GroundTextureBatch[count];
			long[] sortKeys = new long[count];
			for (int k = 0; count > k; ++k) {
				GroundTextureBatch batch = allBatches[k];
				sortKeys[k] = batch.sortKey;
				batches[k] = batch;
				batch.finish(lightIndexCount, 16129);
			}
			SimpleValueState.copyStrings(batches, sortKeys, 1);
			if (tileRenderer != null) {
				tileRenderer.allocateTiles(false);
			}
		}
		// The build arrays are released here, so setTileData, addTriangles and setHeightLevel must
		// all run before finishBuild, and buildTileRenderable reads offsetsX as well.
		tileBatches = null;
		nodeTable = null;
		tileHeight = null;
		normalX = normalZ = normalY = null;
		heightOffsets = null;
		layers = null;
		colorsA = null;
		offsetsX = offsetsY = null;
		colorsB = null;
	}

}
