/** The number of client variables that are saved with the settings (those marked in VarcFlags.persistent). */
final class StoredSettings {
	static int pendingCount;

	private StoredSettings() {
	}

	/** Recounts pendingCount from VarcFlags.persistent. */
	static final void countPersistent() {
		int count = 0;
		for (int i = 0; i < VarcFlags.persistent.length; i++) {
			if (VarcFlags.persistent[i]) {
				count++;
			}
		}
		pendingCount = count;
	}
}
