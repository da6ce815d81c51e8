/**
 * Gives RenderParams records by id from a GroupCache and keeps the decoded ones in a LinkedCache
 * built with 16. getResource looks in the linked cache first. On a miss it reads the file from the
 * given archive under the group cache's lock and decodes it if there is data; a missing file still
 * yields an empty RenderParams, and that record is stored too. Every access to the linked cache is
 * synchronized on it. flush empties the linked cache and, unless keep is true, calls releaseAll,
 * whose guard of 96 also drops the group cache reference. The static methods null out shared
 * tables and buffers.
 */
final class ResourceCache3 {

	private GroupCache cache;
	private LinkedCache linkedCache = new LinkedCache(16);
	static int resetCount;
	static int clearCount;
	static int getCount;
	static int flushCount;
	static int releaseCount;
	static int touchCount;
	static int sweepCount = 0;
	static BitBuffer buffer1 = new BitBuffer(28, 16);
	static BitBuffer buffer2 = new BitBuffer(96, 4);

	ResourceCache3(ConfigLoader2 config, int index, GroupCache groupCache) {
		try {
			cache = groupCache;
			cache.getFileCount(0, 30);
		} catch (RuntimeException e) {
			throw ErrorReporter.wrap(e, "pq.<init>(" + (config != null ? "{...}" : "null") + ',' + index + ',' + (groupCache != null ? "{...}" : "null") + ')');
		}
	}

	final void flush(boolean keep) {
		synchronized (linkedCache) {
			linkedCache.clear((byte) 47);
		}

		++flushCount;
		if (!keep) {
			releaseAll((byte) 96);
		}

	}

	final void touch(byte guard, int key) {
		++touchCount;
		synchronized (linkedCache) {
			linkedCache.age(1, key);
		}

		int quotient = -117 / ((18 - guard) / 59);
	}

	final RenderParams getResource(int id, int archive) {
		++getCount;
		RenderParams params;
		synchronized (linkedCache) {
			params = (RenderParams) linkedCache.get(id, -36);
		}

		if (params != null) {
			return params;
		} else {
			byte[] data;
			synchronized (cache) {
				data = cache.getFileData(archive, -23360, id);
			}

			params = new RenderParams();
			if (data != null) {
				params.decodeOpcodes(-80, new Buffer(data));
			}

			synchronized (linkedCache) {
				linkedCache.put(params, id, 1);
				return params;
			}
		}
	}

	final void releaseAll(byte guard) {
		if (guard > -119) {
			cache = null;
		}

		++releaseCount;
		synchronized (linkedCache) {
			linkedCache.removeSoft((byte) -53);
		}
	}

	static final void clearAll(int mode) {
		IntegerNode.table = null;
		ColorPalette.slots = null;
		RenderTables.table = null;
		Bitmap.slots = null;
		EffectSub8.slots = null;
		TileEffect.slot = null;
		IntegerNode.slots = null;
		HuffmanCodec.slots = null;
		RenderParamsSub1.slots = null;
		ArgChecks.slots = null;
		if (mode == 30) {
			SceneHelper2.table = null;
			CameraFlags.slots = null;
			DrawHelper.slots = null;
			BoundedValue.slots = null;
			GlBillboardRenderer.slot = null;
			++resetCount;
			TextureDescriptor.slots = null;
			LinkedNodeSub36.slots = null;
			HitmarkSprites.slots = null;
		}

	}

	static final void clearTextures(int mode) {
		++clearCount;
		LinkedNodeSub49Sub33.slots = null;
		if (mode != 16) {
			buffer1 = null;
		}

	}

	public static void clearKeys(boolean clearSecond) {
		if (clearSecond) {
			buffer2 = null;
		}

		buffer2 = null;
		buffer1 = null;
	}
}
