/** Fifty slots of open sub-interface entries, emptied by AbstractModelRenderer.resetEntries (EntryCounter.count of them used). */
final class EntryStore {
	static TableEntry[] entries = new TableEntry[50];

	private EntryStore() {
	}
}
