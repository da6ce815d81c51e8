/**
 * Holds a private int value, set only by the constructor and read through getValue, next to a
 * limit, and counts calls in static counters. Static clearCaches empties the scene, sprite,
 * material and font cache banks, and releaseStatics drops the buffer-size and rasterizer tables.
 */
final class BoundedValue {
	/** Slot table cleared with the other config slot tables (ResourceCache3). */
	static Object[] slots;

	static AbstractRasterizer[] rasterizers;
	static int getCount;
	static int refreshCount;
	static int stringCount;
	private int value;
	int limit;
	static int threshold = 100;
	static int[] bufferSizes = { 16, 32, 64, 128 };

	final int getValue(byte i) {
		if (i <= 67)
			releaseStatics((byte) -37);
		getCount++;
		return value;
	}

	public static void releaseStatics(byte i) {
		bufferSizes = null;
		rasterizers = null;
		if (i != -47)
			threshold = 39;
	}

	@Override
	public final String toString() {
		stringCount++;
		throw new IllegalStateException();
	}

	static final void clearCaches(int i) {
		refreshCount++;
		SceneCacheBank.cache.clear((byte) -114);
		SpriteCacheBank.cache.clear((byte) -68);
		if (i >= -38)
			clearCaches(61);
		MaterialCacheBank.cache.clear((byte) 87);
		FontCacheBank.cache.clear((byte) 54);
	}

	BoundedValue(int i, int limit) {
		value = i;
		this.limit = limit;
	}
}
