/** An open sub-interface: a node of EntryRegistry.entries holding the id of the interface it shows. */
class TableEntry extends LinkedNode {
	/** Id of the interface the entry shows. */
	int entryId;

	TableEntry(int entryId) {
		this.entryId = entryId;
	}

	/** Whether a chat message waits to be sent (MessageWriter.pending). */
	static final boolean hasPending(int check) {
		return !MessageWriter.pending.isEmpty();
	}
}
