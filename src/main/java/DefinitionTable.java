/**
 * A table of definitions by id: count entries, looked up with get or lookup (the check is 256 in
 * every caller).
 */
final class DefinitionTable {
	int count;
	private ExtraSpriteCount[] entries;

	DefinitionTable(ExtraSpriteCount[] entries) {
		this.entries = entries;
		this.count = entries.length;
	}

	/** Models built for the entries (worn and inventory item models), by key. */
	final LinkedCache modelCache = new LinkedCache(50);

	/** Drops the built item models (the local player's body colours changed). */
	final void clearModelCache(int check) {
		modelCache.clear(check);
	}

	final ExtraSpriteCount get(int check, int id) {
		return entries[id];
	}

	final ExtraSpriteCount lookup(int check, int id) {
		return entries[id];
	}
}
