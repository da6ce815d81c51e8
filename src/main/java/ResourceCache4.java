/**
 * Caches ByteTransforms decoded from GroupCache file data, keyed by instance id, in a 64-entry
 * LinkedCache. load returns a cached entry when there is one. Otherwise it reads the data under
 * the group cache's lock, decodes it when present, finishes it and stores it. put, clear and
 * clearAll age, empty or trim the cache; every cache access is synchronized on it. Several calls
 * can also null the static bit buffers and action queue through clearCaches.
 */
final class ResourceCache4 {
	/** Second fog strength of the scene's light environment (FadeEffect fades it to SkinManager.activeSkin.fogB). */
	static float value;

	private LinkedCache cache = new LinkedCache(64);

	private GroupCache groupCache;

	static BitBuffer bitBufferA = new BitBuffer(21, 3);

	static BitBuffer bitBufferB = new BitBuffer(16, 2);

	static ActionQueue actionQueue = new ActionQueue();

	static float scale;

	static int putCount;
	static int spare1;
	static int spare2;
	static int loadCount;
	static int clearCount;
	static int clearAllCount;


	/**
	 * Nulls the three static objects. Any check other than 64 recurses once with 64, which repeats
	 * the same step and stops.
	 */
	public static void clearCaches(int check) {
		ResourceCache4.actionQueue = null;
		ResourceCache4.bitBufferB = null;
		ResourceCache4.bitBufferA = null;
		if (check != 64)
			clearCaches(64);
	}

	ResourceCache4(ConfigLoader2 config, int mode, GroupCache container) {
		try {
			this.groupCache = container;
			// The count itself is discarded. A RuntimeException here is rewrapped by ErrorReporter
			// with the constructor arguments summarised.
			if (this.groupCache != null) this.groupCache.getFileCount(0, 35);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("vn.<init>("
							+ (config != null ? "{...}" : "null")
							+ ',' + mode + ',' + (container != null
							? "{...}" : "null")
							+ ')'));
		}
	}

	final void put(int instanceId, byte b) {
		putCount++;
		int check = (-6 / ((90 - b) / 33));
		synchronized (this.cache) {
			this.cache.age(1, instanceId);
		}
	}

	final void clear(int i) {
		clearCount++;
		synchronized (this.cache) {
			this.cache.clear((byte) 47);
			// Any i of -113 or above also nulls the static buffers and queue.
			if (i >= -113) {
				clearCaches(-9);
			}
		}
	}

	final ByteTransforms load(int i, int instanceId) {
		loadCount++;
		ByteTransforms transforms;
		synchronized (this.cache) {
			transforms = (ByteTransforms) this.cache.get(instanceId, -60);
		}
		// A hit returns without taking the groupCache lock.
		if (transforms != null) return transforms;
		byte[] data;
		synchronized (this.groupCache) {
			data = groupCache.getFileData(35, -23360, instanceId);
		}
		transforms = new ByteTransforms();
		// Missing data still yields a finished, undecoded ByteTransforms that is cached, so later
		// loads of that id skip groupCache.
		if (data != null) transforms.decode(127, new Buffer(data));
		transforms.finish(true);
		synchronized (this.cache) {
			this.cache.put(transforms, instanceId, 1);
			// Any i of -57 or above also nulls the shared statics while the cache lock is held.
			if (i >= -57) clearCaches(-82);
		}
		return transforms;
	}

	final void clearAll(int i) {
		int check = (70 % ((i - -59) / 51));
		synchronized (this.cache) {
			this.cache.removeSoft((byte) 99);
		}
		clearAllCount++;
	}

}
