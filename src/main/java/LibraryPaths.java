/** Directory of the native libraries of this platform, e.g. "linux/x86_64/". */
final class LibraryPaths {
	static String platformDir = "";
}
