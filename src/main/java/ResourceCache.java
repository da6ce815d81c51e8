/**
 * Object definitions are looked up by key in a primary LinkedCache and, on a miss, decoded from
 * the data group and stored there. A secondary cache is aged, cleared, purged and resized together
 * with the primary. Lookups, inserts, clears and purges each lock the cache or group they touch.
 * Static helpers compute a clamped noise value and reset the shared string table.
 */
final class ResourceCache
{
	private GroupCache dataGroup;
	GroupCache indexGroup;
	LinkedCache secondaryCache;
	private LinkedCache primaryCache;

	static Font font;
	/** The scene's occluder quads from the last SceneGeometryEffect.buildSceneGeometry (ModelCache.spareCounter of them); SceneUpdater tests them. */
	static QuadFace[] quadFaces = new QuadFace[500];
	static int clearCount = 0;
	static int initCount = 0;
	static int setupCount = 0;
	static int sampleCount = 0;
	static int purgeCount = 0;
	static int lookupCount = 0;
	static int putCount = 0;
	static int maskCount = 0;
	static int[][] scratchTable = null;

	ResourceCache(ConfigLoader2 configLoader, int flag, GroupCache objectData, GroupCache objectIndex)
	{
		primaryCache = new LinkedCache(128);
		secondaryCache = new LinkedCache(64);
		try {
			dataGroup = objectData;
			indexGroup = objectIndex;
			// The result is discarded; a null objectData fails here with a NullPointerException,
			// which is rethrown wrapped with the constructor's arguments.
			dataGroup.getFileCount(0, 36);
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception,
					("go.<init>(" + (configLoader != null ? "{...}" : "null") + ',' + flag + ','
							+ (objectData != null ? "{...}" : "null") + ','
							+ (objectIndex != null ? "{...}" : "null") + ')'));
		}
	}

	final static int sampleNoise(int x, byte modifier, int y)
	{
		if (modifier != 48)
			font = null;
		sampleCount++;
		// With the shift counts reduced to 1 and 2, the value is (s1 - 128) - ((128 - s2) >> 1) -
		// ((s3 - 128) >> 2), times 0.3, truncated, plus 35; three samples of 128 give 35.
		int sample = (int) ((SpriteTextureOperation.bilinearSample(45365 + x, -117, 4, 91923 + y) - 128
				- (-(-128 + SpriteTextureOperation.bilinearSample(10294 + x, -123, 2, y - -37821) >> -2102095839)
				- (-128 + SpriteTextureOperation.bilinearSample(x, -88, 1, y) >> 2119271234))) * 0.3) - -35;
		// Clamped to 10..60: s1 = 228 with the other two samples at 128 gives 30 + 35 = 65, which
		// is stored as 60.
		if (sample < 10)
			sample = 10;
		else if (sample > 60)
			sample = 60;
		return sample;
	}

	final static void initStrings(int offset)
	{
		FontFactoryHolder.tableAEnd = ((Tables.tableA.offset + Tables.tableA.count) - offset);
		setupCount++;
		CameraFlags.strings = new String[500];
		LayoutState.tableBEnd = (2 + TerrainTile.tableB.count - -TerrainTile.tableB.offset);
		// Every slot starts as the empty string before setupStrings fills it from the configured
		// text.
		for (int index = 0; index < CameraFlags.strings.length; index++)
			CameraFlags.strings[index] = "";
		StringSetup.setupStrings(51,
				AmountUnits.amountUnits.getText(ClientConfig2.configVersion, (byte) 82));
	}

	public static void release(boolean bool) {
		scratchTable = null;
		font = null;
		if (!bool)
			quadFaces = null;
	}

	final static int unsignedByte(byte value, int mask)
	{
		if (value > -119)
			return -119;
		maskCount++;
		return mask & 255;
	}

	final void insertBoth(int key, byte modifier)
	{
		synchronized (primaryCache) {
			primaryCache.age(1, key);
		}
		putCount++;
		synchronized (secondaryCache) {
			secondaryCache.age(1, key);
			if (modifier < 80)
				initStrings(-102);
		}
	}

	final ObjectDefinition getObject(int index, int key)
	{
		lookupCount++;
		ObjectDefinition object;
		synchronized (primaryCache) {
			object = (ObjectDefinition) primaryCache.get(key, -59);
		}
		if (object != null)
			return object;
		byte[] data;
		synchronized (dataGroup) {
			data = dataGroup.getFileData(index, -23360, key);
		}
		object = new ObjectDefinition();
		object.resourceCache = this;
		object.spareInt = key;
		// With no file data the definition keeps its defaults, yet it is still bounded and cached
		// under the key.
		if (data != null)
			object.decodeAll(false, new Buffer(data));
		object.computeBounds(true);
		synchronized (primaryCache) {
			primaryCache.put(object, key, 1);
		}
		return object;
	}

	final void clear(int offset)
	{
		clearCount++;
		synchronized (primaryCache) {
			primaryCache.clear((byte) 47);
		}
		int quotient = -115 / ((-39 - offset) / 60);
		synchronized (secondaryCache) {
			secondaryCache.clear((byte) 47);
		}
	}

	final void resize(int primarySize, byte modifier, int secondarySize)
	{
		initCount++;
		if (modifier != 116)
			scratchTable = null;
		// New empty caches replace the old ones, dropping every cached definition.
		primaryCache = new LinkedCache(primarySize);
		secondaryCache = new LinkedCache(secondarySize);
	}

	final void purge(int modifier)
	{
		if (modifier > -98)
			font = null;
		synchronized (primaryCache) {
			primaryCache.removeSoft((byte) -84);
		}
		purgeCount++;
		synchronized (secondaryCache) {
			secondaryCache.removeSoft((byte) 120);
		}
	}
}
