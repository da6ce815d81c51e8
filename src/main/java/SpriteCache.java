final class SpriteCache {
	/** 256-step sine table scaled by 4096 (a full turn over 255 steps); LocationModelCache.initSineTables fills it. */
	static int[] sinTable;
	private GroupCache group;

	SpriteCache(ConfigLoader2 config, int i, GroupCache streamloader) {
		try {
			group = streamloader;
			group.getFileCount(0, 5);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					"aea.<init>(" + (config != null ? "{...}" : "null") + ',' + i + ',' + (streamloader != null ? "{...}" : "null") + ')');
		}
	}
	/** Sines of 256 directions (4096 = 1.0), built by SineTables.initSineTables for LinesOperation. */
	static int[] directionY;
	/** World map view centre x (ByteNoiseRenderer sets it when a map loads, SceneRegion moves it). */
	static int setCount;
	static int loadCount;
	final SpriteEntry getSprite(int group,int sprite) {
		getCount++;
		SpriteEntry entry;
		// Keyed by sprite id alone, so the group is not part of the lookup.
		synchronized (cache) {
			entry = (SpriteEntry) cache.get(sprite, 78);
		}
		if (entry != null) {
			return entry;
		}
		byte[] data;
		synchronized (this.group) {
			data = this.group.getFileData(group, -23360, sprite);
		}
		entry = new SpriteEntry();
		// Missing data still caches an empty entry, so later calls do not read the group again.
		if (data != null)
			entry.readEntries(false, new Buffer(data));
		// Decoding runs outside both locks, so two threads can load the same sprite and the later
		// put replaces the earlier one.
		synchronized (cache) {
			cache.put(entry, sprite, 1);
		}
		return entry;
	}
	static int getCount;
	private LinkedCache cache = new LinkedCache(64);

	static final void applyEffect(byte what, int effectType) {
		applyCount++;
		RequestNode node = Effect.createRequest(effectType, 11, what - 1633382023);
		if (what != 79) {
			isEnabled(58);
		}
		node.submit((byte) 123);
	}
	static int applyCount;
	static final boolean isEnabled(int what) {
		checkCount++;
		// Arguments below 99 always return true. Otherwise the result is false only when
		// pendingCount is below 1.
		if (what < 99) {
			return true;
		}
		if (~ClientState.pendingCount > -2) {
			return false;
		}
		return true;
	}
	static int checkCount;
	public static void clearBuffer(int i) {
		if (i == 5) {
			sharedInts = null;
		}
	}
	static int[] sharedInts;
}
