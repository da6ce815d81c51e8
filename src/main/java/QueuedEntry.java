/** A node of EntryRegistry's tables that names the entry (entryId) it stands for. */
class QueuedEntry extends LinkedNode {
	int entryId;

	QueuedEntry() {
	}
}
