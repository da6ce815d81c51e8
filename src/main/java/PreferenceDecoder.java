/** Reads the stored client variables file written by SettingsWriter.saveSettingsFile. */
final class PreferenceDecoder {

	private PreferenceDecoder() {
	}

	/**
	 * The file holds the format byte 1, the entry count (2 bytes), then per entry the variable
	 * index (2 bytes) and its value (4 bytes). Each stored variable gets its value back and is
	 * marked persistent again; indexes out of range are skipped. Another format byte reads
	 * nothing. The caller passes check -60.
	 */
	static final void decode(int check, Buffer buffer) {
		if (buffer.data.length < 3 || buffer.getUnsignedByte(255) != 1) {
			return;
		}
		int count = buffer.getUnsignedShort(false);
		for (int entry = 0; entry < count && buffer.position + 6 <= buffer.data.length; entry++) {
			int index = buffer.getUnsignedShort(false);
			int value = buffer.getInt((byte) 120);
			if (index < VarcState.values.length) {
				VarcState.values[index] = value;
				VarcFlags.persistent[index] = true;
			}
		}
		StoredSettings.countPersistent();
	}
}
