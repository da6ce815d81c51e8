/** Number of idle packets sent. */
final class IdleStats {
	static int packetCount;
}
