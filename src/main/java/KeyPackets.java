/** Packet type of the key events. */
final class KeyPackets {
	static BoundedValue keyPacket = new BoundedValue(89, -1);
}
