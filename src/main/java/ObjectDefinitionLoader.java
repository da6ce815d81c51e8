/**
 * The location definitions (ObjectDefinition2) of their config archive, decoded by id on first
 * use and cached, with the caches of the models built from them.
 */
final class ObjectDefinitionLoader implements AppState.DefinitionLookup {
	/** The archive of the models the definitions name. */
	GroupCache modelArchive;
	/** The archive of the definitions: 256 per group, id >>> 8 the group and id & 255 the file. */
	private final GroupCache configArchive;
	/** Whether the extra options (opcodes 150 to 154) are kept. */
	boolean allowExtraOptions;
	/** Whether the extra data of opcode 5 comes before the model list. */
	boolean extraDataFirst;
	/** The detail level passed to RenderContext.createModel. */
	int modelOptions;
	private LinkedCache definitions = new LinkedCache(64);
	/** Finished models, base models and composite (model plus render state) entries. */
	LinkedCache modelCache = new LinkedCache(500);
	LinkedCache baseModelCache = new LinkedCache(30);
	LinkedCache compositeCache = new LinkedCache(50);

	ObjectDefinitionLoader(GroupCache configArchive, GroupCache modelArchive, boolean allowExtraOptions, boolean extraDataFirst, int modelOptions) {
		this.configArchive = configArchive;
		this.modelArchive = modelArchive;
		this.allowExtraOptions = allowExtraOptions;
		this.extraDataFirst = extraDataFirst;
		this.modelOptions = modelOptions;
	}

	/** The definition of location id; a missing file gives the defaults. The check is not used. */
	@Override
	public final ObjectDefinition2 getDefinition(int id, boolean check) {
		synchronized (definitions) {
			ObjectDefinition2 cached = (ObjectDefinition2) definitions.get(id, -98);
			if (cached != null) {
				return cached;
			}
		}
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFileData(id >>> 8, -23360, id & 0xff);
		}
		ObjectDefinition2 definition = new ObjectDefinition2();
		definition.loader = this;
		definition.cacheSeed = id;
		if (data != null) {
			definition.decodeDefinition(1, new Buffer(data));
		}
		definition.finalizeDefinition(29639);
		synchronized (definitions) {
			definitions.put(definition, id, 1);
		}
		return definition;
	}

	/**
	 * Replaces the definition cache by one of size entries (the world map load asks for 4096), which
	 * drops the cached definitions; check is ignored.
	 */
	final void configure(int size, byte check) {
		LinkedCache resized = new LinkedCache(size);
		synchronized (definitions) {
			definitions = resized;
		}
	}

	/** Drops every cached definition and model. */
	final void clear() {
		synchronized (definitions) {
			definitions.clear((byte) 47);
		}
		synchronized (modelCache) {
			modelCache.clear((byte) 47);
		}
		synchronized (baseModelCache) {
			baseModelCache.clear((byte) 47);
		}
		synchronized (compositeCache) {
			compositeCache.clear((byte) 47);
		}
	}
}
