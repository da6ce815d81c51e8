/** The outgoing packet that reports one item moved onto another (two keys, two slots, two sub ids: 16 bytes). */
final class PacketTypes {
	static BoundedValue updatePacket = new BoundedValue(97, 16);
}
