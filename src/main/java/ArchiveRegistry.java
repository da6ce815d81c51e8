/** The archive of the animation frames (skeleton files), opened at startup, and a login reply flag. */
final class ArchiveRegistry {
	static GroupCache skeletonArchive;
	/** An incoming packet type (WorkerState.getBuffers lists it; opcode and size are not in the first commit). */
	static BitBuffer bitBuffer;
	/** The fourth flag byte of the game login reply (1 = set; LoginTextureSource). */
	static boolean autoFlagB;
}
