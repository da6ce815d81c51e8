/** Refreshes the settings screen after a settings preset; the work is done by SettingsScreen.refresh. */
final class CacheFlusher {
	static final void flush(byte check) {
		SettingsScreen.refresh(check);
	}
}
