/** The incoming packet being handled (for error reports). */
final class PacketTracker {
	static BitBuffer currentPacket;
}
