/** Flushes the entity lists; the work is done by BufferUsage.flushEntities. */
final class EntityFlusher {
	static final void flushEntities(int compareMask) {
		BufferUsage.flushEntities(compareMask);
	}
}
