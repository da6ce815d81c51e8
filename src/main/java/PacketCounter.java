/** Static state shared by the code that names PacketCounter. */
final class PacketCounter {
	static int sentCount;
}
