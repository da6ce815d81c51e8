/** Takes menu groups (TypeRegistry) that became empty; they are kept on a free list for reuse. */
final class ReleaseHandler {
	/** The one releaser. */
	static ReleaseHandler releaser = new ReleaseHandler();

	/** Released groups, most recent last. */
	private final LinkedQueue freeGroups = new LinkedQueue();
	/** The key of the entry whose removal emptied the last released group. */
	long lastKey;

	/** Puts the emptied group on the free list. TypeRegistry.removeNode passes check -45 (0 ^ 0xFFFFFFD3). */
	final void release(long key, int check, TypeRegistry group) {
		lastKey = key;
		freeGroups.insertLast(group, (byte) 0);
	}

	/** A released group to reuse, or null. */
	final TypeRegistry reuse() {
		return (TypeRegistry) freeGroups.removeFirst(0);
	}
}
