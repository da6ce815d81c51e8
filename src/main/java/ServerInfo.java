/**
 * The world the client is connected to: its host, its number (the web server of a world listens
 * on port 7000 + portOffset) and its label.
 */
final class ServerInfo {
	/** Counts TimeSource.setServerInfo calls. */
	static int unusedCalls;
	final String host;
	final int portOffset;
	final String label;

	ServerInfo(String host, int portOffset, String label) {
		this.host = host;
		this.portOffset = portOffset;
		this.label = label;
	}
}
