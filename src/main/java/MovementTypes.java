/** The permanent movement type of each player slot, set by the 0x80 update section. */
final class MovementTypes {
	static byte[] permanentTypes = new byte[2048];
}
