final class TextureDescriptor {
	/** The primary archive CachedArchive.storeSharedState records (SharedCacheState.secondaryGroups holds the other). */
	static GroupCache primaryGroups;
	/** A table ResourceCache3.clearAll drops with the other render tables (nothing else in the first commit uses it). */
	static Object slots;
	/** Added to System.currentTimeMillis so SystemUtils.currentTime never goes backwards. */
	static long offset;

	
	public static void clearCaches(int mode) {
		if (mode < 48) {
			lastTime = -29L;
		}
		bitBuffer = null;
		groupCache = null;
		rasterizers = null;
	}

	static double scale;
	static GroupCache groupCache;
	static BitBuffer bitBuffer = new BitBuffer(116, 1);
	static int bindCount;

	/**
	 * Maps each of the three known queues to its own constant, and any other queue throws. A b
	 * other than -42 returns -61 before the queue is checked.
	 */
	static final int getTextureTarget(byte b, EventQueue queue) {
		if (b != -42) {
			return -61;
		}
		bindCount++;
		if (RenderHelper.queueA != queue) {
			if (queue == QueueHolder.queueB) {
				return 34065;
			}
			if (queue == ClipState.queueC) {
				return 34066;
			}
			throw new IllegalArgumentException();
		}
		return 9216;
	}

	static long lastTime;
	VertexBuffer source;
	short size;
	byte wrapS;
	byte wrapT;

	/**
	 * size is narrowed to a short and the wrap values to bytes, so higher bits are dropped.
	 */
	TextureDescriptor(VertexBuffer source, int size, int wrapS, int wrapT) {
		this.source = source;
		this.size = (short) size;
		this.wrapS = (byte) wrapS;
		this.wrapT = (byte) wrapT;
	}

	static int uploadCount;
	static AbstractRasterizer[] rasterizers;

	static int generation = 0;
}
