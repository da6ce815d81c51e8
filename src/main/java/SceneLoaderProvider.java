/** Makes the line collectors text files are read into. */
final class SceneLoaderProvider {

	private SceneLoaderProvider() {
	}

	/** A collector with room for capacity lines; trimmed drops the whitespace around each line. */
	static final SceneLoader createLoader(int capacity, boolean trimmed) {
		return new SceneLoader(capacity, trimmed);
	}
}
