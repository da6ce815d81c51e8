/** Takes menu groups (TypeRegistry) that became empty; nothing reuses them, so they are dropped. */
final class ReleaseHandler {
	/** The one releaser. */
	static ReleaseHandler releaser = new ReleaseHandler();

	/** Takes the emptied group. TypeRegistry.removeNode passes check -45 (0 ^ 0xFFFFFFD3). */
	final void release(long key, int check, TypeRegistry group) {
	}
}
