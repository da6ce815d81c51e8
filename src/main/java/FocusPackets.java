/** Packet type that reports a focus change (one byte). */
final class FocusPackets {
	static BoundedValue focusPacket = new BoundedValue(91, 1);
}
