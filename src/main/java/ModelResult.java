/** Flushes the cached model results of the location definitions. */
final class ModelResult {
	/** Empties the object definition loader's caches (the check is not used). */
	static final void clearCache(int check) {
		if (AppState.objectDefinitions instanceof ObjectDefinitionLoader) {
			((ObjectDefinitionLoader) AppState.objectDefinitions).clear();
		}
	}
}
