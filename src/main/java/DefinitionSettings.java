/** The definitions block a settings file may carry before its settings (TimeSource.decodeSettings). */
final class DefinitionSettings {
	/** Set when the last settings file read carried a definitions block. */
	static boolean present;

	private DefinitionSettings() {
	}

	/**
	 * Notes that a definitions block is there. Its layout is not known to this client, so nothing
	 * of it is read.
	 */
	static final void decodeDefinitions(Buffer buffer, int check) {
		present = true;
	}
}
