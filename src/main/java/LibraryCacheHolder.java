/** The archive the native libraries are loaded from. */
final class LibraryCacheHolder {
	static GroupCache libraryCache;
}
