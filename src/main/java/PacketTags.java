/**
 * The opcodes of the login exchange: A opens it, B and C start a game login (first or reconnect), D a lobby login, E continues after a pause.
 */
final class PacketTags {
	/** One login opcode. */
	static final class Tag {
		final int id;

		Tag(int id) {
			this.id = id;
		}
	}

	static final Tag tagA = new Tag(14);
	static final Tag tagB = new Tag(16);
	static final Tag tagC = new Tag(18);
	static final Tag tagD = new Tag(19);
	static final Tag tagE = new Tag(26);
}
