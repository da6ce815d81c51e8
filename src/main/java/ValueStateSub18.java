/** Holds the current world (host and number). */
final class ValueStateSub18 {
	/** The world the client talks to; the news and the world's web pages come from its host. */
	static ServerInfo serverInfo = new ServerInfo("127.0.0.1", 0, "");

	private ValueStateSub18() {
	}
}
