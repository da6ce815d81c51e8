/** The platform the native libraries are loaded for. */
final class LibraryLoaderState {
	static PlatformInfo platform;
}
