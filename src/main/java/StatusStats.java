/** Number of status packets sent. */
final class StatusStats {
	static int packetCount;
}
