/** The varbit definitions of one group of the config archive, decoded by id on first use and cached. */
final class VarbitLoader {
	private final GroupCache archive;
	private final int group;
	private final LinkedCache cache = new LinkedCache(64);

	VarbitLoader(GroupCache archive, int group) {
		this.archive = archive;
		this.group = group;
	}

	/** The definition of varbit id (file id of the group); a missing file gives bits 0 to 0 of varp 0. The callers pass check 29581. */
	final VarbitDefinition getDefinition(int check, int id) {
		synchronized (cache) {
			VarbitDefinition cached = (VarbitDefinition) cache.get(id, -98);
			if (cached != null) {
				return cached;
			}
		}
		byte[] data;
		synchronized (archive) {
			data = archive.getFileData(group, -23360, id);
		}
		VarbitDefinition definition = new VarbitDefinition();
		if (data != null) {
			definition.decode(new Buffer(data));
		}
		synchronized (cache) {
			cache.put(definition, id, 1);
		}
		return definition;
	}
}
