/** A ping waiting for PingWorker: the host, and the round trip in milliseconds once measured (-1 until then). */
final class PingRequest extends LinkedNode {
	final String host;
	volatile int ping = -1;

	PingRequest(String host) {
		this.host = host;
	}
}
