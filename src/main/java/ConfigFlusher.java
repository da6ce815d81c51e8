/** Synchronises the preferences after a settings preset; the work is done by PreferenceSync.update. */
final class ConfigFlusher {
	static final void flush(byte check) {
		PreferenceSync.update(check);
	}
}
