/** Static state shared by the code that names TrafficStats. */
final class TrafficStats {
	static int bytesSent;
	static int queuedBytes;
}
