/** Small helpers: bucket index of the 2D object sort, and the preference save. */
final class IntArrayCache {

	/** Width in pixels of one bucket of the 2D object sort. */
	static int bucketWidth = 64;
	private static int nextBuffer;

	private IntArrayCache() {
	}

	/** The bucket of screen x, clamped to the direct buckets (RenderPartition.defaultWeight of them). */
	static final int bucketIndex(int x) {
		int bucket = x / bucketWidth;
		int last = Math.max(RenderPartition.defaultWeight - 1, 0);
		return bucket < 0 ? 0 : bucket > last ? last : bucket;
	}

	/** The next free texture buffer index (GlTextureSet.resolveSetting); check is -30366. */
	static final int acquireBuffer(int check, boolean reset) {
		if (reset) {
			nextBuffer = 0;
		}
		return nextBuffer++;
	}

	/** Writes SettingsHolder.settings to the file "preferences" in the client's directory. */
	static final void savePreferences(int check) {
		SettingsRecord preferences = SettingsHolder.settings;
		if (preferences == null) {
			return;
		}
		ClipBounds file = null;
		try {
			file = FileOpener.open(0, SettingsRecord.FILE_NAME);
			Buffer buffer = preferences.encode((byte) 124);
			file.write(-1, buffer.data, 0, buffer.position);
		} catch (Exception e) {
			// A failed save keeps the old file; the preferences are saved again on the next change.
		}
		try {
			if (file != null) {
				file.close(-1);
			}
		} catch (Exception e) {
		}
	}
}
