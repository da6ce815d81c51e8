/** Holds the platform object that opens sockets, URL streams, files and threads for the client. */
final class NetHelper {
	/** Set once at start (ClientRef.startShell) and kept for the whole run. */
	static PlatformInfo platform;

	private NetHelper() {
	}
}
