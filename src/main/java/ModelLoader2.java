/**
 * Hands out model renderers from a shared cache keyed by model id, loading and building the model
 * on a miss before applying per-call transforms. It also classifies bytes as printable through a
 * code page table.
 */
final class ModelLoader2 {
	static boolean debugEnabled;
	static volatile boolean running;
	static int cacheLimit;
	static boolean initialized;

	static int printableCheckCount;
	static int loadCount;
	static int modelCallCount;

	static {
		debugEnabled = false;
		running = true;
		cacheLimit = 0;
		initialized = false;
	}

	static final AbstractModelRenderer getCachedModel(int roll, RenderContext renderContext, int offsetY, int pitch, int guard,
			int modelId, int opacity) {
		modelCallCount += 1;
		long key = modelId;
		AbstractModelRenderer cached = (AbstractModelRenderer) EventTypeFive.modelCache.get(key, 109);
		int renderFlags = 2055;

		if (guard >= -33) {
			getCachedModel(-80, null, 53, 49, -103, 17, 64);
		}

		// On a miss the model is read from archive7. A missing entry returns null and caches
		// nothing, so a later call tries the load again.
		if (cached == null) {
			ModelData data = ScriptStreamLoader.loadBuffer(true, 0, modelId, GameCaches.archive7);
			if (data == null) {
				return null;
			}

			// Same as formatVersion < 13: older formats get their coordinates shifted before the
			// model is built.
			if (~data.formatVersion > -14) {
				data.shiftCoordinates((byte) 122, 2);
			}

			cached = renderContext.createModel(data, renderFlags, MathHelper.unitScale, 64, 768);
			EventTypeFive.modelCache.put(cached, key, 1);
		}

		AbstractModelRenderer renderer = cached.createCopy((byte) 2, renderFlags, true);

		// ~x != -1 means x != 0, so each transform whose argument is 0 is skipped.
		if (~opacity != -1) {
			renderer.a(opacity);
		}

		if (~pitch != -1) {
			renderer.FA(pitch);
		}

		if (~roll != -1) {
			renderer.VA(roll);
		}

		if (offsetY != 0) {
			renderer.H(0, offsetY, 0);
		}

		return renderer;
	}

	static final boolean isPrintableChar(byte code, byte guard) {
		if (guard >= -43) {
			isPrintableChar((byte) -39, (byte) -103);
		}

		printableCheckCount += 1;
		// Masking makes the byte unsigned, so (byte) -96 becomes 160. Zero is never printable,
		// values 128 to 159 are printable only when their cp1252Chars entry is nonzero, and every
		// other value counts as printable.
		int value = 0xFF & code;
		if (~value == -1) {
			return false;
		}

		if (value >= 128 && ~value > -161 && ~CharTable.cp1252Chars[value - 128] == -1) {
			return false;
		}

		return true;
	}
}
