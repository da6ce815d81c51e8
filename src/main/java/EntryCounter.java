/** How many slots of EntryStore.entries are in use. */
final class EntryCounter {
	static int count;

	private EntryCounter() {
	}
}
