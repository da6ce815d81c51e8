/** Packet type of the idle packet (no payload). */
final class IdlePackets {
	static BoundedValue idlePacket = new BoundedValue(93, 0);
}
