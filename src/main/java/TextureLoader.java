/**
 * Loads textures by file id from a DataProvider archive into GL textures and keeps them in a
 * LinkedCache keyed by that id. loadTexture fills the cache, releaseArchive ages it and
 * clearTextureCache empties it. The static methods work on their own: addBytesWithStride adds byte
 * rows between arrays, and clearAllCaches empties four shared caches.
 */
final class TextureLoader {
	private DataProvider archive;
	private GlToolkit context;
	private LinkedCache cache = new LinkedCache(256);
	static int clearCallCount;
	static int releaseCallCount;
	static int addCallCount;
	static int clearTextureCallCount;
	static int loadCallCount;

	/**
	 * Adds count bytes per row for size rows. Each sum wraps modulo 256 because byte += narrows.
	 * After each row the offsets skip skipCountSrc and skipCountDst bytes.
	 */
	static final void addBytesWithStride(int size, byte[] srcBytes, byte[] dstBytes, boolean bool, int count, int dstOffset, int srcOffset, int skipCountSrc, int skipCountDst) {
		try {
			addCallCount++;
			// four bytes per pass, then the remaining bytes of the row
			int quads = -(count >> 1680667842);
			count = -(count & 0x3);
			for (int row = -size; row < 0; row++) {
				for (int quad = quads; quad < 0; quad++) {
					dstBytes[dstOffset++] += srcBytes[srcOffset++];
					dstBytes[dstOffset++] += srcBytes[srcOffset++];
					dstBytes[dstOffset++] += srcBytes[srcOffset++];
					dstBytes[dstOffset++] += srcBytes[srcOffset++];
				}
				for (int remaining = count; remaining < 0; remaining++)
					dstBytes[dstOffset++] += srcBytes[srcOffset++];
				srcOffset += skipCountSrc;
				dstOffset += skipCountDst;
			}
			if (bool)
				clearAllCaches((byte) 8);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ks.B(" + size + ',' + (srcBytes != null ? "{...}" : "null") + ',' + (dstBytes != null ? "{...}" : "null") + ',' + bool + ',' + count + ',' + dstOffset + ',' + srcOffset + ',' + skipCountSrc + ',' + skipCountDst + ')'));
		}
	}

	static final void clearAllCaches(byte i) {
		CacheRegistry.cache.clear((byte) 47);
		if (i != -19)
			clearAllCaches((byte) 72);
		clearCallCount++;
		CacheStore.cache.clear((byte) 47);
		TextureFormats.cache.clear((byte) 47);
		CachePool.cache.clear((byte) 47);
	}

	TextureLoader(GlToolkit context, DataProvider archive) {
		try {
			this.context = context;
			this.archive = archive;
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("ks.<init>(" + (context != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ')'));
		}
	}

	final void releaseArchive(boolean bool) {
		releaseCallCount++;
		if (!bool)
			archive = null;
		cache.age(1, 5);
	}

	/**
	 * A cached texture is returned first, and an id the archive lacks returns null. Side length is
	 * 64 for high-detail entries and context.textureSize otherwise. Float data is used when the
	 * entry wants it and the context supports it. Otherwise region ids are read, unless height is
	 * 2 or the format is unsupported, in which case region counts are read. Wrap modes come from
	 * the entry before the texture is cached.
	 */
	final GlTexture loadTexture(int i, int fileId) {
		loadCallCount++;
		Object o = cache.get(fileId, -89);
		if (o != null)
			return (GlTexture) o;
		if (!archive.hasRegion(fileId, -9396))
			return null;
		EntityLabelRenderer entry = archive.getRegion(9559, fileId);
		int size = !entry.highDetail ? context.textureSize : 64;
		GlTexture texture;
		if (entry.useFloat && context.supportsFloatTextures()) {
			float[] geometry = archive.readRegionWeights(-22704, size, fileId, 0.7F, false, size);
			texture = new GlTexture(context, 3553, 34842, size, size, entry.sampling != 0, geometry, 6408);
		} else {
			int[] textureData;
			if (entry.height != 2 && TextureFormats.supportsFormat(116, entry.format))
				textureData = archive.readRegionIds(true, 0.7F, size, fileId, -11288, size);
			else
				textureData = archive.readRegionCounts(fileId, 0.7F, 13049, size, size, false);
			texture = new GlTexture(context, 3553, 6408, size, size, entry.sampling != 0, textureData, 0, 0, false);
		}
		texture.setWrapModes(10242, entry.repeatS, entry.repeatT);
		if (i >= -11)
			context = null;
		cache.put(texture, fileId, 1);
		return texture;
	}

	final void clearTextureCache(byte i) {
		clearTextureCallCount++;
		cache.clear((byte) -68);
		if (i >= -117)
			clearAllCaches((byte) 0);
	}

}
