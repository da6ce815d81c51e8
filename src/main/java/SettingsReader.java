/** Reads the client settings record from a settings file (TimeSource.decodeSettings). */
final class SettingsReader {
	private SettingsReader() {
	}

	/** The record in the buffer becomes the one in use (ClientState.preferences), for the current game and the software renderer. */
	static final void readSettings(byte check, Buffer buffer) {
		ClientState.preferences = new SettingsRecord(buffer, ClientState.config, 0);
		// ClientContext.preferences is the same record under the name most readers use.
		ClientContext.preferences = ClientState.preferences;
	}
}
