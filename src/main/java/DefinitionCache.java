/**
 * The NPC definitions (LocDefinition) of the config archive, decoded by id on first use and kept
 * in a cache, with the caches of the models built from them.
 */
final class DefinitionCache {
	/** Archive 26 of the cache (its revision goes into the login block). */
	static GroupCache archive26;
	static int resetCount;
	/** The provider of the procedural texture being rendered (ProceduralTexture). */
	static DataProvider cachedDecoder;
	/** Scratch heights of the region bounds (RegionBounds). */
	static int[][] heights;
	/** An encoded token read by VarBitManager.loadLinkedConfig (null when absent). */
	static String encodedToken;

	/** Which model set the definitions use. */
	ModelType modelType;
	/** Whether actions 150 to 154 are kept (else dropped after decoding). */
	boolean extendedActionsEnabled;
	/** The detail level passed to RenderContext.createModel. */
	int limit;
	/** The archive of the models the definitions name. */
	GroupCache modelArchive;
	/** The archive of the NPC definitions: 128 per group, id >>> 7 the group and id & 127 the file. */
	private GroupCache configArchive;
	private LinkedCache definitions = new LinkedCache(64);
	/** Built full models, keyed by renderer and model flags. */
	LinkedCache modelCache = new LinkedCache(50);
	/** Built simple (head) models. */
	LinkedCache simpleModelCache = new LinkedCache(5);

	DefinitionCache(ModelType modelType, int limit, boolean extendedActionsEnabled, GroupCache configArchive, GroupCache modelArchive) {
		this.modelType = modelType;
		this.limit = limit;
		this.extendedActionsEnabled = extendedActionsEnabled;
		this.configArchive = configArchive;
		this.modelArchive = modelArchive;
	}

	/**
	 * The definition of NPC id: decoded from file id & 127 of group id >>> 7 of the config
	 * archive on first use; a missing file gives the defaults. The callers pass check 64.
	 */
	final LocDefinition loadDefinition(int id, int check) {
		LocDefinition definition;
		synchronized (definitions) {
			definition = (LocDefinition) definitions.get(id, -98);
		}
		if (definition != null) {
			return definition;
		}
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFileData(id >>> 7, -23360, id & 0x7f);
		}
		definition = new LocDefinition();
		definition.definitionCache = this;
		// The id keys the definition's built models (modelCache, simpleModelCache).
		definition.cacheKey = id;
		if (data != null) {
			definition.decode(new Buffer(data), -129);
		}
		definition.finishLoad(false);
		synchronized (definitions) {
			definitions.put(definition, id, 1);
		}
		return definition;
	}
}
