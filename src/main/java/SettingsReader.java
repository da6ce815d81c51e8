/** Reads the client settings record from a settings file (TimeSource.decodeSettings), or from the cache directory at the start. */
final class SettingsReader {
	private SettingsReader() {
	}

	/** The record in the buffer becomes the one in use (SettingsHolder.settings), for the current game and the software renderer. */
	static final void readSettings(byte check, Buffer buffer) {
		use(new SettingsRecord(buffer, ClientState.config, 0));
	}

	/**
	 * Makes record the one in use (SettingsHolder.settings, also the record the game tick sends
	 * the server once a session).
	 */
	static final void use(SettingsRecord record) {
		SettingsHolder.settings = record;
	}

	/**
	 * The start: measures the machine the options are limited by (its largest heap,
	 * ClientConfig3.maxMemoryMb, and its processor count), makes the record saved in the cache
	 * directory (SettingsRecord.load, defaults when there is none) the one in use, for the current
	 * game and the software renderer, and reads back the stored client variables (file "2",
	 * StoredDataState.loadStoredData).
	 */
	static final SettingsRecord loadSettings() {
		AnimatedLocEntity.detectMaxMemory(0);
		VorbisStreamDecoder.queryProcessorCount(true);
		SettingsRecord record = SettingsRecord.load(ClientState.config, 0);
		use(record);
		StoredDataState.loadStoredData((byte) -113);
		return record;
	}

	/**
	 * The end: writes the record in use (IntArrayCache.savePreferences; nothing when none was
	 * loaded) and the stored client variables (SettingsWriter.saveSettingsFile) to the cache
	 * directory.
	 */
	static final void saveSettings() {
		IntArrayCache.savePreferences(-18535);
		SettingsWriter.saveSettingsFile(false);
	}
}
