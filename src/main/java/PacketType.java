/**
 * The outgoing packet types (filled once by ArrayFiller.fillArrays).
 */
final class PacketType {
	static BoundedValue[] entries = new BoundedValue[256];
}
