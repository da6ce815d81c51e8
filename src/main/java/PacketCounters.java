/** Packet type of the queued chat messages, and a counter raised each time the camera angles are sent. */
final class PacketCounters {
	static BoundedValue messagePacket = new BoundedValue(86, -1);
	static int generation;
}
