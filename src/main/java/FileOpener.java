import java.io.File;
import java.io.IOException;

/** Opens the client's small data files (such as the stored client variables, file "2") in the cache directory. */
final class FileOpener {
	/** The largest size such a file may grow to. */
	static final long MAX_LENGTH = 10000L;

	private FileOpener() {
	}

	/** The directory of the client's files: the platform's cache directory, else the user's home. */
	static final File directory() {
		PlatformInfo platform = NetHelper.platform;
		File directory = platform != null && platform.cacheDirectory != null ? platform.cacheDirectory : new File(System.getProperty("user.home"));
		directory.mkdirs();
		return directory;
	}

	/** Opens (creating when missing) file name for reading and writing. The caller passes check 0. */
	static final ClipBounds open(int check, String name) throws IOException {
		return new ClipBounds(new File(directory(), name), "rw", MAX_LENGTH);
	}
}
