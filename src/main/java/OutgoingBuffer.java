/**
 * Staging buffer the queued outgoing packets are copied into before they are written to the game connection.
 */
final class OutgoingBuffer {
	static Buffer buffer = new Buffer(5000);
}
