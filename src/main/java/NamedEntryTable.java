/**
 * The entries NameSearch looks through, in two ranges: the base entries (ids 0 up to baseCount)
 * and the extended ones (ids 32768 up to 32768 + extendedCount). The loader fills them with set.
 */
final class NamedEntryTable {
	int baseCount;
	int extendedCount;
	private NamedEntry[] baseEntries = new NamedEntry[0];
	private NamedEntry[] extendedEntries = new NamedEntry[0];

	/** Replaces the entries of both ranges. */
	final void set(NamedEntry[] base, NamedEntry[] extended) {
		baseEntries = base;
		extendedEntries = extended;
		baseCount = base.length;
		extendedCount = extended.length;
	}

	/**
	 * The entry with this id (32768 and up for the extended range); check is 1 in NameSearch. The
	 * id is taken as unsigned 16 bits: NameSearch keeps its matches as shorts, so an extended id
	 * comes back negative (32770 as -32766).
	 */
	final NamedEntry get(int id, int check) {
		id &= 0xffff;
		return id >= 32768 ? extendedEntries[id - 32768] : baseEntries[id];
	}
}
