/** Number of key packets sent. */
final class KeyStats {
	static int unusedCounter;
}
