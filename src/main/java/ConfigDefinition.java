/**
 * A param type (group 11 of the config archive, DefinitionLoader): its type character ('s' for a
 * string param, else an int param) and its default value. Also holds shared tables the first
 * commit names here.
 */
final class ConfigDefinition {
	/** The last code read (DualByteNoiseGenerator). */
	static int lastCode;
	/** Per tile culling flags (RegionBounds sizes them). */
	static boolean[][][] tileCulled;
	/** Per row tile visibility (Renderbuffer saves and restores it around the probe pass). */
	static boolean[][] visibility;

	/** The type character; 's' marks a string param. */
	char type;
	/** The default of an int param. */
	int size;
	/** The default of a string param. */
	String defaultString;
	/** Whether the param is dropped from members items on a free world (LocationModelCache strips such params); opcode 2 keeps it. */
	boolean enabled = true;

	ConfigDefinition() {
	}

	/** Drops the shared tables. */
	static final void resetTables(int check) {
		tileCulled = null;
		visibility = null;
	}

	/** True for a string param. SearchUtil passes check 16709. */
	final boolean isSpecial(int check) {
		return type == 's';
	}

	/**
	 * Reads opcodes until 0, numbered as AttributeTable (1, 3, 4) and TextTagReader (1, 2) number
	 * the same fields: 1 the type character (a cp1252 byte), 2 kept on members items on a free
	 * world, 3 the default string, 4 the default int. Any other opcode cannot be read past, so it
	 * throws. DefinitionLoader passes check -1.
	 */
	final void decode(Buffer buffer, int check) {
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				type = AbstractModelRenderer.decodeCp1252(buffer.getByte(8), 4);
			} else if (opcode == 2) {
				enabled = false;
			} else if (opcode == 3) {
				defaultString = buffer.getJString(-1);
			} else if (opcode == 4) {
				size = buffer.getInt((byte) 116);
			} else {
				throw new IllegalStateException("param opcode " + opcode);
			}
		}
	}
}
