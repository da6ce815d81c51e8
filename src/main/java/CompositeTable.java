/**
 * The composite model definitions (CompositeLoader: body part models with their extra slots and
 * colour swaps) of one config group, decoded by id on first use and cached, with the model
 * archive their files come from.
 */
final class CompositeTable {
	/** The archive the composites' model files are read from (CompositeLoader locks on it). */
	GroupCache modelArchive;
	private final GroupCache configArchive;
	private final int groupId;
	private final LinkedCache definitions = new LinkedCache(64);

	CompositeTable(GroupCache configArchive, int groupId, GroupCache modelArchive) {
		this.configArchive = configArchive;
		this.groupId = groupId;
		this.modelArchive = modelArchive;
	}

	/** The composite id; a missing file gives an empty one (no models). */
	final CompositeLoader get(int id) {
		synchronized (definitions) {
			CompositeLoader cached = (CompositeLoader) definitions.get(id, 0);
			if (cached != null)
				return cached;
		}
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFileData(groupId, -23360, id);
		}
		CompositeLoader composite = new CompositeLoader();
		composite.clipState = this;
		if (data != null)
			composite.decode(-32087, new Buffer(data));
		synchronized (definitions) {
			definitions.put(composite, id, 1);
		}
		return composite;
	}
}
