/** Packet queue calls used by the scene loader and the locations: flushing queued entries. */
final class EntryQueue {
	static final void flushQueuedEntries(int check) {
		ReflectiveHolder.flushQueuedEntries(check);
	}
}
