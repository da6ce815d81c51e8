/** Writes the settings file; the work is done by SettingsWriter.saveSettingsFile. */
final class SettingsStore {
	static final void saveSettingsFile(boolean flag) {
		SettingsWriter.saveSettingsFile(flag);
	}
}
