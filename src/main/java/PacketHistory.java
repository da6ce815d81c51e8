/** The packet before the previous one (for error reports). */
final class PacketHistory {
	static BitBuffer olderPacket;
}
