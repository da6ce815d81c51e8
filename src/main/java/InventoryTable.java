/** The item container types by id (group 5 of the config archive), decoded on first use and cached. */
final class InventoryTable {
	private final GroupCache configArchive;
	private final LinkedCache cache = new LinkedCache(64);

	InventoryTable(GroupCache configArchive) {
		this.configArchive = configArchive;
	}

	/** The type of container id; a missing file gives a type of 0 slots. The check is not used. */
	final InventoryType getEntry(int check, int id) {
		synchronized (cache) {
			InventoryType cached = (InventoryType) cache.get((long) id, 0);
			if (cached != null) {
				return cached;
			}
		}
		byte[] data;
		synchronized (configArchive) {
			data = configArchive.getFileData(5, -23360, id);
		}
		InventoryType type = new InventoryType();
		if (data != null) {
			type.decode(new Buffer(data));
		}
		synchronized (cache) {
			cache.put(type, (long) id, 1);
		}
		return type;
	}
}
