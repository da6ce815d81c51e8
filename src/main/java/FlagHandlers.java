/** Makes the cache of FlagState.handler. */
final class FlagHandlers {
	/** FlagState.handler becomes a new cache of size entries. */
	static final void createHandler(int size) {
		FlagState.handler = new LinkedCache(size);
	}

	private FlagHandlers() {
	}
}
