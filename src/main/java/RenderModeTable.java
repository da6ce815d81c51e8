/**
 * A sky box definition (file id of group 29 of the config archive, loaded and cached by
 * ModelCache): its texture, its suns (RenderParams ids) and its shape. The statics are render
 * constants that the first commit keeps under this name.
 */
final class RenderModeTable {
	/** Stage argument: the texture (as HardwareToolkit.setStageArgument takes it). */
	static int textureArg = 2;
	/**
	 * A config value type formatted as the string of a param enum (ConnectionManager.format), like
	 * ParamTableSet.sharedParamTable; its id (20, after the others) is a guess.
	 */
	static ConfigTable modeParamTable = new ConfigTable(20, 4, 0, 1);
	/** Menu action code 1007 (ActionDispatcher.dispatch). */
	static int action1007 = 1007;
	static int decodeCount;

	/** Texture id of the sky, -1 none. */
	int primaryValue = -1;
	/** Shape of the sky, -1 the default. */
	int secondaryValue = -1;
	/** RenderParams ids of the suns; null when there are none. */
	int[] paramIds;

	/**
	 * Reads opcode records until opcode 0. 1: texture id, unsigned short. 2: sun count, unsigned
	 * byte, then that many unsigned short RenderParams ids. 3: shape, unsigned byte. Other opcodes
	 * read nothing.
	 */
	final void decode(byte check, Buffer buffer) {
		while (true) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				decodeCount++;
				return;
			}
			if (opcode == 1) {
				primaryValue = buffer.getUnsignedShort(false);
			} else if (opcode == 2) {
				int count = buffer.getUnsignedByte(255);
				paramIds = new int[count];
				for (int i = 0; i < count; i++) {
					paramIds[i] = buffer.getUnsignedShort(false);
				}
			} else if (opcode == 3) {
				secondaryValue = buffer.getUnsignedByte(255);
			}
		}
	}
}
