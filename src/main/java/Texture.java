/*
 * Base for OpenGL textures. It creates a GL texture name, keeps the owning context's textureMemory
 * total up to date with its estimated size, and keeps the min and mag filters in line with its
 * filtered and mipmapped flags. Each change to mipmapped takes the old size first, flips the flag,
 * reapplies the filters, and then calls updateMemoryUsage, which subtracts the old size and adds
 * the new one. deleteTexture returns the size to the context once and zeroes the id. The class
 * also holds unrelated static helpers: per-tile masks for shader effects, an access test, a quad
 * forwarder and a class lookup.
 */
import jaggl.OpenGL;

abstract class Texture implements FramebufferAttachment {
	/**
	 * Each ...Count field is incremented on every call of its matching method.
	 */
	static int applyFilterCount;
	int textureId;
	GlToolkit context;
	private boolean mipmapped;
	/**
	 * A count of texels, not bytes; getMemorySize multiplies it by the format size.
	 */
	private int bytesPerPixel;
	static int releaseCount;
	int target;
	private boolean filtered = false;
	int internalFormat;
	static int isAccessibleCount;
	static int generateMipmapCount;
	static int reservedCounter;
	static int setFilteredCount;
	static int getTextureIdCount;
	static int spareCounter;
	static int finalizeCount;
	static Class cachedClass;
	static int drawQuadCount;
	static int updateMemoryCount;
	static int setMipmappedCount;
	static BitBuffer sharedBuffer = new BitBuffer(100, 6);
	static int getMemorySizeCount;

	Texture(GlToolkit context, int target, int internalFormat, int bytesPerPixel, boolean mipmapped) {
		this.context = context;
		this.bytesPerPixel = bytesPerPixel;
		this.internalFormat = internalFormat;
		this.target = target;
		this.mipmapped = mipmapped;
		OpenGL.glGenTextures(1, GlScratch.idArray, 0);
		this.textureId = GlScratch.idArray[0];
		// Must run after the fields are set, because getMemorySize reads them. A previous size of
		// 0 makes the full size count as new.
		updateMemoryUsage(-128, 0);
	}

	@Override
	protected final void finalize() throws Throwable {
		finalizeCount++;
		// -124 passes the < -91 test, so a texture not yet released gives its memory back when it
		// is collected.
		deleteTexture((byte) -124);
		super.finalize();
	}

	final void deleteTexture(byte dummy) {
		releaseCount++;
		// Zeroing textureId turns a repeat call, such as release followed by finalize, into a
		// no-op.
		if (dummy < -91 && this.textureId > 0) {
			this.context.releaseTexture(getMemorySize(true), this.textureId, (byte) 32);
			this.textureId = 0;
		}
	}

	private final void updateMemoryUsage(int check, int previousSize) {
		updateMemoryCount++;
		this.context.textureMemory -= previousSize;
		this.context.textureMemory += getMemorySize(true);
		// The divisor is zero only when check is between -34 and 82. The callers here pass -128,
		// 113 and 86, which give -2, 1 and 1.
		int guard = 29 / ((check - 24) / 59);
	}

	private final void applyFilterParameters(byte dummy) {
		if (dummy != -123) {
			getTextureId(false);
		}
		// glTexParameteri acts on the bound texture, so the bind must come first.
		this.context.bindTexture(-1, this);
		applyFilterCount++;
		// 10241 = GL_TEXTURE_MIN_FILTER, 10240 = GL_TEXTURE_MAG_FILTER
		if (this.filtered) {
			// Filtered textures use 9729 (GL_LINEAR), or 9987 (GL_LINEAR_MIPMAP_LINEAR) for
			// minification when mipmapped.
			OpenGL.glTexParameteri(this.target, 10241, !this.mipmapped ? 9729 : 9987);
			OpenGL.glTexParameteri(this.target, 10240, 9729);
		} else {
			// 9728 is GL_NEAREST and 9984 is GL_NEAREST_MIPMAP_NEAREST.
			OpenGL.glTexParameteri(this.target, 10241, this.mipmapped ? 9984 : 9728);
			OpenGL.glTexParameteri(this.target, 10240, 9728);
		}
	}

	final void setFiltered(boolean filtered, int check) {
		setFilteredCount++;
		// True only when the new value differs, so repeating the same value makes no GL calls.
		if (!filtered == this.filtered) {
			this.filtered = filtered;
			applyFilterParameters((byte) -123);
		}
		// With bypass 41, isAccessible returns true at once and the result is dropped. The
		// constructors pass -117, -90 and -102, which skip it; getTextureId passes 44.
		if (check >= -84) {
			isAccessible(-69, 79, 41);
		}
	}

	@Override
	public abstract void detach(boolean clearAttachment);

	/** TextureHandle's filter call: a filter turns linear filtering on, null turns it off. */
	public void setFilter(TextureFilter filter, int guard) {
		setFiltered(filter != null, guard);
	}

	/** TextureHandle's release: deletes the GL texture. */
	public void release(int guard) {
		deleteTexture((byte) -124);
	}

	private final int getMemorySize(boolean dummy) {
		if (!dummy) {
			setMipmapped(49, false);
		}
		getMemorySizeCount++;
		int size = this.context.getFormatSize(this.internalFormat, (byte) -97) * this.bytesPerPixel;
		if (this.mipmapped) {
			// 4/3 approximates a full mip chain (1 + 1/4 + 1/16 ...). Multiplying before dividing
			// truncates only once: 98304 becomes 131072.
			return size * 4 / 3;
		}
		return size;
	}

	final void setMipmapped(int check, boolean value) {
		setMipmappedCount++;
		if (check >= 119 && !this.mipmapped == value) {
			// The old size is read before the flag flips so updateMemoryUsage can subtract it.
			int memSize = getMemorySize(true);
			this.mipmapped = value;
			applyFilterParameters((byte) -123);
			updateMemoryUsage(113, memSize);
		}
	}

	final boolean generateMipmaps(boolean dummy) {
		generateMipmapCount++;
		if (this.context.mipmapGenerationSupported) {
			int i = getMemorySize(dummy);
			// glGenerateMipmapEXT works on the texture bound to target.
			this.context.bindTexture(-1, this);
			OpenGL.glGenerateMipmapEXT(this.target);
			this.mipmapped = true;
			applyFilterParameters((byte) -123);
			updateMemoryUsage(86, i);
			return true;
		}
		if (!dummy) {
			return false;
		}
		return false;
	}

	final int getTextureId(boolean dummy) {
		if (!dummy) {
			// With false, filtering is switched off before the id is returned.
			setFiltered(false, 44);
		}
		getTextureIdCount++;
		return this.textureId;
	}

	// Builds a per-tile mask for each effect's spans and hands it to the heightmap of its level.
	static final void buildLandscapeFlags() {
		// Effects already marked in SparseList.visited are skipped, so each mask is built only
		// once.
		for (int i = 0; ShuffledIdGroup.resetMarker > i; i++) {
			if (!SparseList.visited[i]) {
				ShaderEffect effect = ViewportManager.shaderEffects[i];
				SceneLight sceneGraphNode = effect.effectHandle;
				int heightmapId = effect.flags;
				int radius = sceneGraphNode.getRadius((byte) -108) - FontCacheBank.radiusOffset;
				// Tiles per side of the square mask. For example, radius 512 with tileShift 7
				// gives 1 + (1024 >> 7) = 9.
				int chunkRes = 1 + (radius * 2 >> EventTypeTable.tileShift);
				int row = 0;
				int[] mapChunkData = new int[chunkRes * chunkRes];
				int minX = sceneGraphNode.getX(true) - radius >> EventTypeTable.tileShift;
				int minY = sceneGraphNode.getY(-1) - radius >> EventTypeTable.tileShift;
				int maxY = sceneGraphNode.getY(-1) + radius >> EventTypeTable.tileShift;
				if (minY < 0) {
					// row advances past the clipped rows so spans stays aligned with the unclipped
					// top edge.
					row -= minY;
					minY = 0;
				}
				if (maxY >= GridSettings.sizeY) {
					maxY = GridSettings.sizeY - 1;
				}
				for (int y = minY; maxY >= y; y++) {
					int span = effect.spans[row];
					// Each span keeps its start offset from minX above bit 8 and its length in the
					// low 8 bits. For example, 0x0305 covers minX+3 to minX+7.
					int offset = row * chunkRes + (span >>> 8);
					int startX = minX + (span >>> 8);
					int endX = startX + (span & 0xff) - 1;
					if (startX < 0) {
						// Clipping on the left also advances offset so the written cells keep
						// their position in the mask.
						offset -= startX;
						startX = 0;
					}
					if (endX >= MapBounds.sizeX) {
						endX = MapBounds.sizeX - 1;
					}
					for (int x = startX; x <= endX; x++) {
						// 1 is the default; tiles outside any span stay 0.
						int flag = 1;
						// The Class object for the lookup is resolved once by name and cached in
						// cachedClass.
						Class30_Sub6_Sub3 tileObject = TileObjectFinder.find(heightmapId, x, y, cachedClass != null ? cachedClass : (cachedClass = classForName("Class30_Sub6_Sub3")));
						if (tileObject != null && tileObject.shape != 0) {
							if (tileObject.shape == 1) {
								boolean hasLeft = x - 1 >= startX;
								boolean hasRight = x + 1 <= endX;
								// A missing left neighbour in this row is looked for in the next
								// row's span, and a missing right one in the previous row's. The
								// test is strict at both ends, so span edge tiles do not count.
								if (!hasLeft && y + 1 <= maxY) {
									int adjacentSpan = effect.spans[row + 1];
									int adjacentStart = minX + (adjacentSpan >>> 8);
									hasLeft = x > adjacentStart && x < adjacentStart + (adjacentSpan & 0xff);
								}
								if (!hasRight && y - 1 >= minY) {
									int adjacentSpan = effect.spans[row - 1];
									int adjacentStart = minX + (adjacentSpan >>> 8);
									hasRight = x > adjacentStart && x < adjacentStart + (adjacentSpan & 0xff);
								}
								// Only a one-sided neighbour changes the flag: 4 or 2 here, 3 or 5
								// for other shapes. Both sides or neither keep 1.
								if (hasLeft && !hasRight) {
									flag = 4;
								} else if (hasRight && !hasLeft) {
									flag = 2;
								}
							} else {
								boolean hasLeft = x - 1 >= startX;
								boolean hasRight = x + 1 <= endX;
								// For shapes other than 1 the row directions are reversed: left
								// looks at the previous row and right at the next.
								if (!hasLeft && y - 1 >= minY) {
									int adjacentSpan = effect.spans[row - 1];
									int adjacentStart = minX + (adjacentSpan >>> 8);
									hasLeft = x > adjacentStart && x < adjacentStart + (adjacentSpan & 0xff);
								}
								if (!hasRight && y + 1 <= maxY) {
									int adjacentSpan = effect.spans[row + 1];
									int adjacentStart = minX + (adjacentSpan >>> 8);
									hasRight = x > adjacentStart && x < adjacentStart + (adjacentSpan & 0xff);
								}
								if (hasLeft && !hasRight) {
									flag = 3;
								} else if (hasRight && !hasLeft) {
									flag = 5;
								}
							}
						}
						mapChunkData[offset++] = flag;
					}
					row++;
				}
				SparseList.visited[i] = true;
				// The finished chunkRes by chunkRes mask goes to the sprite indexed by the
				// effect's flags.
				SpriteRegistry.sprites[heightmapId].queueDecoration(sceneGraphNode, mapChunkData);
			}
		}
	}

	static final boolean isAccessible(int primary, int secondary, int bypass) {
		isAccessibleCount++;
		if (bypass != 0) {
			return true;
		}
		// False only when both lookups reject the pair.
		if (!ObjectParamLookup.isNotSentinel(6509, secondary, primary) && !HealthBarDef.matches(primary, 3, secondary)) {
			return false;
		}
		return true;
	}

	public static void clearSharedBuffer(byte dummy) {
		// Throws ArithmeticException before clearing when dummy is between -8 and 64.
		int i = 35 % ((dummy - 28) / 37);
		sharedBuffer = null;
	}

	static final void drawQuad(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int check, int last) {
		// Passes the arguments through in a different order with two zeros. check only decides
		// whether the call is counted.
		SpriteDrawer.draw(0, y2, x3, last, x1, 0, x4, y1, y3, x2);
		if (check >= 102) {
			drawQuadCount++;
		}
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// Turns the checked exception into an error so callers need no catch.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
