/** The varp definitions (HealthBarDefs) of one group of the config archive: count of them, each decoded by id on first use and cached. */
final class VarpDefinitionLoader {
	/** The number of varps (the files of the group). */
	int count;
	private final GroupCache archive;
	private final int group;
	private final LinkedCache cache = new LinkedCache(64);

	VarpDefinitionLoader(GroupCache archive, int group) {
		this.archive = archive;
		this.group = group;
		this.count = archive.getFileCount(0, group);
	}

	/** The definition of varp id; a missing file gives the defaults. VarBitManager passes check 44. */
	final HealthBarDefs get(int check, int id) {
		synchronized (cache) {
			HealthBarDefs cached = (HealthBarDefs) cache.get(id, -98);
			if (cached != null) {
				return cached;
			}
		}
		byte[] data;
		synchronized (archive) {
			data = archive.getFileData(group, -23360, id);
		}
		HealthBarDefs definition = new HealthBarDefs();
		if (data != null) {
			definition.readUpdates(new Buffer(data), (byte) 120);
		}
		synchronized (cache) {
			cache.put(definition, id, 1);
		}
		return definition;
	}
}
