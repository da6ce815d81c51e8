/**
 * Builds a mesh over the terrain tiles one SceneLight reaches, with vertex colors holding that
 * light's diffuse contribution, and draws it. The constructor finds the tile box from the light's
 * position and radius and estimates corner normals from height differences. It counts vertices per
 * tile shape, then emits each vertex through emitLightVertex, which shares keyed edge vertices,
 * shades them and appends position, color and index data. The data is uploaded to GPU buffers and
 * the staging arrays dropped. render draws the whole mesh once if any tile in its box is visible.
 */
final class TerrainLightMesh extends LinkedNode {

	 static AlignMode alignMode;
	 static int fetchCount;
	 static int updateCount;
	 static int dispatchCount;
	 /**
	  * Shared static value that reset, getLoader and queueAction overwrite when given a code other
	  * than the one each expects.
	  */
	 static int mode = 13156520;
	 static int renderCount;
	 static int vertexCallCount;
	 private SceneLight source;
	 private Buffer vertexData;
	 private VertexDataBuffer lightBuffer;
	 private TextureDescriptor positionDescriptor;
	 private TextureDescriptor colorDescriptor;
	 private LinkedNodeTable vertexTable;
	/**
	 * Per-corner normal components indexed [column][row] from the minimum tile, one entry larger
	 * than the tile count on each axis so the far corner of the last tile exists; they live only
	 * while the constructor runs.
	 */
	private float[][] normalZ;
	 private float[][] normalY;
	 private float[][] normalX;
	 private HardwareToolkit renderer;
	 /**
	  * Number of vertex emissions found by the counting pass; it sizes the staging buffers and is
	  * passed to drawIndexed.
	  */
	 private int vertexTotal;
	 private int maxTileX;
	 private int maxTileZ;
	 /**
	  * Next fresh vertex number; only vertices not found in vertexTable take one, so it ends at or
	  * below vertexTotal.
	  */
	 private int nextVertexIndex;
	 private int minTileZ;
	 private int minTileX;
	 private IndexBuffer indexBuffer;
	 private GlTerrain scene;
	 private VertexBuffer vertexBuffer;
	
	/**
	 * Any code other than 255 also sets mode to -16; alignMode is cleared in every case.
	 */
	public static void reset(int code){
		if (code != 255)
			mode = -16;
		alignMode = null;
	}
	
	static final SceneLoader getLoader(int kind) {
		fetchCount++;
		if(kind != 1) mode = 38;
		return SceneLoaderProvider.createLoader(1, true);
	}
	
	/**
	 * With immediate set, the value is written as a short into a new entry handed to
	 * RenderState2.finishPendingTask; otherwise it goes straight to ActionDispatcher.dispatch.
	 */
	static final void queueAction(int value, int opcode, boolean immediate) {
		if(opcode != 1) mode = -46;
		dispatchCount++;
		if(immediate) {
			OutgoingEntry sub = NodeQueue.createSoundEntry(GlBillboardRenderer.boundedValue, true, SessionState.current);
			sub.buffer.putShort(value, (byte) 115);
			RenderState2.finishPendingTask(sub, opcode - 120);
		} else ActionDispatcher.dispatch(ActionTargets.current, value, -1);
	}
	
	
	TerrainLightMesh(final HardwareToolkit renderer, final GlTerrain scene, final SceneLight source, final int[] shapes) {
	    try {
	        this.scene = scene;
	        this.source = source;
	        this.renderer = renderer;
	        // The shift count reduces to 1 for an int, so reach is the light radius minus half a
	        // tile. Example: radius 1000, tileSize 512, tileShift 9 and light X 2048 give reach
	        // 744, minTileX (2048-744)>>9 = 2 and maxTileX (2048+744)>>9 = 5, so columns is 4.
	        final int reach = this.source.getRadius((byte)(-108)) + -(scene.tileSize >> 1533023009);
	        this.minTileX = -reach + this.source.getX(true) >> scene.tileShift;
	        this.maxTileX = reach + this.source.getX(true) >> scene.tileShift;
	        this.minTileZ = this.source.getZ(-1) + -reach >> scene.tileShift;
	        this.maxTileZ = reach + this.source.getZ(-1) >> scene.tileShift;
	        final int columns = -this.minTileX + this.maxTileX + 1;
	        final int rows = -this.minTileZ + this.maxTileZ - -1;
	        this.normalX = new float[columns + 1][rows + 1];
	        this.normalZ = new float[1 + columns][1 + rows];
	        this.normalY = new float[1 + columns][rows + 1];
	        // Both loops run to rows and columns inclusive (~a <= ~b means a >= b), covering every
	        // corner; corners of tiles on the terrain border or outside it keep a zero normal.
	        for (int row = 0; ~rows <= ~row; ++row) {
	            final int tileZ = this.minTileZ + row;
	            if (~tileZ < -1 && tileZ < -1 + this.scene.sizeZ) {
	                for (int column = 0; column <= columns; ++column) {
	                    final int tileX = column - -this.minTileX;
	                    if (tileX > 0 && ~(-1 + this.scene.sizeX) < ~tileX) {
	                        // Differences of corner heights one tile to either side give the slope
	                        // on each axis.
	                        final int slopeX = scene.sampleCorner(-89, tileX - -1, tileZ) - scene.sampleCorner(-109, tileX - 1, tileZ);
	                        final int slopeZ = scene.sampleCorner(-109, tileX, 1 + tileZ) - scene.sampleCorner(-125, tileX, tileZ - 1);
	                        // The radicand is slopeX² + slopeZ² + 65536, so the normal is (slopeX,
	                        // -256, slopeZ) scaled to unit length; flat ground with both slopes 0
	                        // gives (0, -1, 0).
	                        final float inverseLength = (float)(1.0 / Math.sqrt(slopeX * slopeX - (-65536 + -(slopeZ * slopeZ))));
	                        this.normalX[column][row] = inverseLength * slopeX;
	                        this.normalY[column][row] = -256.0f * inverseLength;
	                        this.normalZ[column][row] = inverseLength * slopeZ;
	                    }
	                }
	            }
	        }
	        // The first pass only counts so the buffers can be sized exactly: shape 0 or a missing
	        // triangle list adds nothing, shape 1 adds three per triangle whose three indices are
	        // all not -1, and any other shape adds three.
	        int shapeIndex = 0;
	        for (int tileZ = this.minTileZ; this.maxTileZ >= tileZ; ++tileZ) {
	            if (tileZ >= 0 && ~scene.sizeZ < ~tileZ) {
	                for (int tileX = this.minTileX; this.maxTileX >= tileX; ++tileX) {
	                    if (~tileX <= -1 && ~tileX > ~scene.sizeX) {
	                        final int shape = shapes[shapeIndex];
	                        final int[] triangles = scene.tileTriangles[tileX][tileZ];
	                        if (triangles != null && ~shape != -1) {
	                            if (shape != 1) {
	                                this.vertexTotal += 3;
	                            } else {
	                                int index = 0;
	                                while (~triangles.length < ~index) {
	                                    if (~triangles[index] != 0 && ~triangles[index + 1] != 0 && triangles[index + 2] != -1) {
	                                        this.vertexTotal += 3;
	                                    }
	                                    index += 3;
	                                }
	                            }
	                        }
	                    }
	                    // The cursor advances for every tile of an in-range row, even tiles off
	                    // the terrain, so shapes is read in the same order as in the second pass.
	                    ++shapeIndex;
	                }
	            } else {
	                shapeIndex += -this.minTileX + this.maxTileX;
	            }
	        }
	        // With no vertices (vertexTotal <= 0) no GPU buffers are made, and render then draws
	        // nothing because indexBuffer is null.
	        if (~this.vertexTotal >= -1) {
	            this.vertexBuffer = null;
	            this.colorDescriptor = null;
	            this.positionDescriptor = null;
	            this.indexBuffer = null;
	        } else {
	            // Staging sizes are two bytes per index and sixteen bytes per vertex: three
	            // position floats plus four color bytes.
	            this.vertexData = new Buffer(2 * this.vertexTotal);
	            this.lightBuffer = new VertexDataBuffer(16 * this.vertexTotal);
	            this.vertexTable = new LinkedNodeTable(BitMath.nextPowerOfTwo(69, this.vertexTotal));
	            int shapeCursor = 0;
	            int row = 0;
	            // The second pass walks tiles in the same order as the first; row and column count
	            // from the minimum tile so they index the normal arrays, row advancing for every
	            // tileZ and column restarting on each row.
	            for (int tileZ = this.minTileZ; ~tileZ >= ~this.maxTileZ; ++tileZ) {
	                if (tileZ >= 0 && ~tileZ > ~scene.sizeZ) {
	                    int column = 0;
	                    for (int tileX = this.minTileX; tileX <= this.maxTileX; ++tileX) {
	                        if (tileX >= 0 && ~scene.sizeX < ~tileX) {
	                            final int shape = shapes[shapeCursor];
	                            final int[] triangles = scene.tileTriangles[tileX][tileZ];
	                            if (triangles != null && ~shape != -1) {
	                                // Shape 1 emits the tile's own triangles using per-corner
	                                // offsets from tileVertexX and tileVertexZ; shapes 2 to 5 each
	                                // emit one half-tile triangle from the tile's corners, and
	                                // other shapes emit nothing.
	                                if (~shape == -2) {
	                                    final int[] vertexX = scene.tileVertexX[tileX][tileZ];
	                                    final int[] vertexZ = scene.tileVertexZ[tileX][tileZ];
	                                    int index = 0;
	                                    while (index < triangles.length) {
	                                        // Same filter as the counting pass, which keeps the
	                                        // emissions within vertexTotal.
	                                        if (triangles[index] != -1 && ~triangles[index - -1] != 0 && ~triangles[2 + index] != 0) {
	                                            this.emitLightVertex(-1, row, vertexX[index], vertexZ[index], tileZ, tileX, column);
	                                            ++index;
	                                            this.emitLightVertex(-1, row, vertexX[index], vertexZ[index], tileZ, tileX, column);
	                                            ++index;
	                                            this.emitLightVertex(-1, row, vertexX[index], vertexZ[index], tileZ, tileX, column);
	                                            ++index;
	                                        } else {
	                                            index += 3;
	                                        }
	                                    }
	                                } else if (shape == 3) {
	                                    this.emitLightVertex(-1, row, 0, 0, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, scene.tileSize, 0, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, 0, scene.tileSize, tileZ, tileX, column);
	                                } else if (shape == 2) {
	                                    this.emitLightVertex(-1, row, scene.tileSize, 0, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, scene.tileSize, scene.tileSize, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, 0, 0, tileZ, tileX, column);
	                                } else if (~shape == -6) {
	                                    this.emitLightVertex(-1, row, scene.tileSize, scene.tileSize, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, 0, scene.tileSize, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, scene.tileSize, 0, tileZ, tileX, column);
	                                } else if (shape == 4) {
	                                    this.emitLightVertex(-1, row, 0, scene.tileSize, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, 0, 0, tileZ, tileX, column);
	                                    this.emitLightVertex(-1, row, scene.tileSize, scene.tileSize, tileZ, tileX, column);
	                                }
	                            }
	                        }
	                        ++shapeCursor;
	                        ++column;
	                    }
	                } else {
	                    shapeCursor += this.maxTileX + -this.minTileX;
	                }
	                ++row;
	            }
	            // Only the bytes written, given by each buffer's position, are uploaded; the 16
	            // passed for the vertex buffer equals the bytes per emitted vertex, and color
	            // starts at offset 12, right after the three position floats.
	            this.indexBuffer = this.renderer.createIndexBuffer(this.vertexData.data, 5123, -1, false, this.vertexData.position);
	            this.vertexBuffer = this.renderer.createVertexBuffer(16, this.lightBuffer.position, this.lightBuffer.data, true, false);
	            this.positionDescriptor = new TextureDescriptor(this.vertexBuffer, 5126, 3, 0);
	            this.colorDescriptor = new TextureDescriptor(this.vertexBuffer, 5121, 4, 12);
	        }
	        // After upload the staging buffers, vertex table and normals are dropped; only the GPU
	        // buffers and descriptors remain for render.
	        this.lightBuffer = null;
	        final float[][] normalX = (float[][])(Object)(this.normalZ = (this.normalY = (this.normalX = (float[][])(Object)null)));
	        this.vertexData = null;
	        this.vertexTable = null;
	    }
	    catch (RuntimeException ex) {
	        throw ErrorReporter.wrap(ex, "lg.<init>(" + ((renderer != null) ? "{...}" : "null") + ',' + ((scene != null) ? "{...}" : "null") + ',' + ((source != null) ? "{...}" : "null") + ',' + ((shapes != null) ? "{...}" : "null") + ')');
	    }
	}

	
	final void render(final int radius, final int centerZ, final boolean[][] visibility, final byte check, final int centerX) {
		renderCount++;
		// The ~ comparisons are reversed, so this asks whether the mesh's tile box overlaps the
		// square from center minus radius to center plus radius on both axes.
		if (this.indexBuffer != null && ~(radius + centerX) <= ~this.minTileX && this.maxTileX >= centerX + -radius && ~(radius + centerZ) <= ~this.minTileZ && this.maxTileZ >= centerZ - radius) {
        if(check < 36) renderer = null;
			for (int tileZ = this.minTileZ; tileZ <= this.maxTileZ; ++tileZ) {
				for (int tileX = this.minTileX; tileX <= this.maxTileX; ++tileX) {
					final int dx = tileX - centerX;
					final int dz = -centerZ + tileZ;
					// visibility is indexed by offset plus radius and so needs 2*radius entries
					// per axis; the first visible tile draws the whole mesh once and returns.
					if (dx > -radius && radius > dx && ~dz < ~-radius && radius > dz && visibility[dx - -radius][dz + radius]) {
						// The light's intensity, scaled to 0..255, goes into the top byte, since
						// 632929784 reduces to a shift of 24.
						this.renderer.setConstantColor((int)(255.0f * this.source.getIntensity(false)) << 632929784, -15182);
						this.renderer.setVertexAttributes(null, this.positionDescriptor, this.colorDescriptor, null, 15063);
						this.renderer.drawIndexed(this.vertexTotal, 0, -30308, 4, this.indexBuffer);
						return;
					}
				}
			}
		}
	}
	
	private final void writeVertexIndex(final short index, final int check) {
		// Indices are written little-endian unless the renderer reports big-endian.
		if (!this.renderer.bigEndian) {
			this.vertexData.putShortLE(index, (byte)(-88));
		}
		else {
			this.vertexData.putShort(index, (byte)119);
		}
		int unused = 126 % ((18 - check) / 36);
		updateCount++;
	}
	
	private final void emitLightVertex(final int check, final int row, final int offsetX, final int offsetZ, final int tileZ, final int tileX, final int column) {
		TerrainLightMesh.vertexCallCount++;
		long key = check;
		final int worldX = offsetX + (tileX << this.scene.tileShift);
		final int worldZ = offsetZ + (tileZ << this.scene.tileShift);
		final int height = this.scene.getHeight((byte)19, worldZ, worldX);
		// A vertex whose offset on either axis is a multiple of 128 gets a key and may be shared;
		// every other vertex keeps key -1 and is never looked up or stored.
		if ((offsetX & 0x7F) == 0x0 || (offsetZ & 0x7F) == 0x0) {
			// Vertices on tile edges are shared through a key packed from world Z and X.
			key = ((long)worldZ << -1849493744 & 0xFFFF0000L) | (0xFFFFL & (long)worldX);
			final LinkedNode cached;
			// A hit only repeats the stored index; no new vertex data is written.
			if ((cached = this.vertexTable.get(key, 0)) != null) {
				this.writeVertexIndex(((ShortNode)cached).value, check ^ 0x73);
				return;
			}
		}
		// The short cast keeps the low 16 bits of the counter.
		final short vertexIndex = (short)this.nextVertexIndex++;
		// key is -1 only for unkeyed vertices, since a packed key has its upper 32 bits clear.
		if (~key != 0x0L) {
			this.vertexTable.put(key, new ShortNode(vertexIndex), (byte)(-107));
		}
		float nz;
		float ny;
		float nx;
		// Offsets exactly at a tile corner take that corner's normal, a +1 on column or row
		// picking the far corner; any other offset, including points along an edge, is blended.
		if (offsetX == 0 && offsetZ == 0) {
			nx = this.normalX[column][row];
			nz = this.normalZ[column][row];
			ny = this.normalY[column][row];
		}
		else if (offsetX == this.scene.tileSize && offsetZ == 0) {
			nz = this.normalZ[1 + column][row];
			ny = this.normalY[column - -1][row];
			nx = this.normalX[column - -1][row];
		}
		else if (offsetX == this.scene.tileSize && this.scene.tileSize == offsetZ) {
			nx = this.normalX[1 + column][1 + row];
			ny = this.normalY[1 + column][row + 1];
			nz = this.normalZ[1 + column][1 + row];
		}
		else if (~offsetX == -1 && offsetZ == this.scene.tileSize) {
			nz = this.normalZ[column][row + 1];
			nx = this.normalX[column][row + 1];
			ny = this.normalY[column][1 + row];
		}
		else {
			// Bilinear blend: the near and far column edges are each interpolated along Z by
			// fracZ, then mixed by fracX; fracX 0.5 with fracZ 0 averages the two row corners.
			final float fracX = offsetX / (float)this.scene.tileSize;
			final float fracZ = offsetZ / (float)this.scene.tileSize;
			final float x00 = this.normalX[column][row];
			final float y00 = this.normalY[column][row];
			final float z00 = this.normalZ[column][row];
			final float x10 = this.normalX[1 + column][row];
			final float y10 = this.normalY[1 + column][row];
			final float xNear = x00 + fracZ * (this.normalX[column][row + 1] - x00);
			final float zNear = z00 + fracZ * (-z00 + this.normalZ[column][1 + row]);
			final float yNear = y00 + (this.normalY[column][1 + row] - y00) * fracZ;
			final float xFar = x10 + (-x10 + this.normalX[1 + column][row - -1]) * fracZ;
			final float z10 = this.normalZ[1 + column][row];
			ny = yNear + (y10 + fracZ * (this.normalY[column - -1][1 + row] - y10) - yNear) * fracX;
			final float zFar = z10 + fracZ * (-z10 + this.normalZ[column - -1][1 + row]);
			nx = xNear + (-xNear + xFar) * fracX;
			nz = (zFar - zNear) * fracX + zNear;
		}
		// dir is the unit vector from the vertex toward the light.
		final float dx = this.source.getX(true) + -worldX;
		final float dy = this.source.getY((byte)42) - height;
		final float dz = this.source.getZ(-1) + -worldZ;
		final float distance = (float)Math.sqrt(dz * dz + (dx * dx + dy * dy));
		final float inverseDistance = 1.0f / distance;
		final float dirX = dx * inverseDistance;
		final float dirZ = dz * inverseDistance;
		final float dirY = dy * inverseDistance;
		// falloff is 1 - (distance/radius)², clamped at 0: half the radius gives 0.75, the radius
		// or beyond gives 0.
		final float ratio = distance / this.source.getRadius((byte)(-108));
		float falloff = -(ratio * ratio) + 1.0f;
		if (falloff < 0.0f) {
			falloff = 0.0f;
		}
		// The Lambert term is that direction dotted with the normal, clamped at 0; with the flat
		// normal (0, -1, 0) it is positive only when the light's Y is below the ground height.
		float lambert = dirY * ny + nx * dirX + nz * dirZ;
		if (lambert < 0.0f) {
			lambert = 0.0f;
		}
		// Doubled, then capped at 1: lambert 0.5 with falloff 0.75 gives 0.75.
		float intensity = lambert * falloff * 2.0f;
		if (intensity > 1.0f) {
			intensity = 1.0f;
		}
		final int color = this.source.getColor(4);
		// The shift reduces to 16 and the mask keeps all of bits 16 to 23, so red is the third
		// byte of the light color; green and blue take the second and lowest bytes, and each *=
		// truncates back to int.
		int red = (color & 0xFFCEFE) >> -1626040944;
		red *= intensity;
		if (red > 255) {
			red = 255;
		}
		int green = (color >> 267527624 & 0xFF);
		green *= intensity;
		if (green > 255) {
			green = 255;
		}
		int blue = (0xFF & color);
		blue *= intensity;
		// Position floats follow the renderer's byte order, as the index writes do.
		if (this.renderer.bigEndian) {
			this.lightBuffer.writeFloatReversed(worldX, false);
			this.lightBuffer.writeFloatReversed(height, false);
			this.lightBuffer.writeFloatReversed(worldZ, false);
		}
		else {
			this.lightBuffer.writeFloat(worldX, check);
			this.lightBuffer.writeFloat(height, check);
			this.lightBuffer.writeFloat(worldZ, check);
		}
		// The ~ test means blue > 255.
		if (~blue < -256) {
			blue = 255;
		}
		this.lightBuffer.putByte(red, check ^ 0xFFFFFF98);
		this.lightBuffer.putByte(green, 117);
		this.lightBuffer.putByte(blue, 33);
		// Alpha is always 255; with the three floats this completes the sixteen bytes per vertex.
		this.lightBuffer.putByte(255, 118);
		// The fresh index is appended after the vertex data it names.
		this.writeVertexIndex(vertexIndex, -77);
	}
}
