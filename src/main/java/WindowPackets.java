/** Packet type of the window status (one int). */
final class WindowPackets {
	static BoundedValue statusPacket = new BoundedValue(92, 4);
}
