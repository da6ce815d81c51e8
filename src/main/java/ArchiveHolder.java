/** The second bump noise volume, and an archive handle LocType loads models from. */
final class ArchiveHolder {
	/**
	 * 16 slices of 128 x 128 texels, 2 bytes each (byte[] or ByteBuffer), built once by
	 * ResetCounterB.resetCounters; null before.
	 */
	static Object archiveObject;
	/** The archive LocType.loadModel reads model files from (archive 7, the models; set by the loader). */
	static GroupCache archive;
}
