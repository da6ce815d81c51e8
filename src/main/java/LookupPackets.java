/** Packet type that reports a measured ping (a two-byte payload). */
final class LookupPackets {
	static BoundedValue resultPacket = new BoundedValue(87, 2);
}
