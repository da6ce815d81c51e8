/** Open entries by id: the queued ones ReflectiveHolder.flushQueuedEntries discards, and the open ones SceneTileBuffer closes on a reset. */
final class EntryRegistry {
	static LinkedNodeTable queuedEntries = new LinkedNodeTable(16);
	static LinkedNodeTable entries = new LinkedNodeTable(8);
}
