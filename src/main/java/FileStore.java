/** The open random-data file of the client (null when none could be opened); Player.sendBlockData writes its first 24 bytes. */
final class FileStore {
	static CachedRandomFile dataFile;
}
