/** Packet queue calls used by the scene loader and the locations: finishing a packet and flushing queued entries. */
final class EntryQueue {
	static final void finishPendingTask(OutgoingEntry frame, int check) {
		RenderState2.finishPendingTask(frame, check);
	}

	static final void flushQueuedEntries(int check) {
		ReflectiveHolder.flushQueuedEntries(check);
	}
}
