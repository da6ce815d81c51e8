/** A varbit: the bits lowBit to highBit of varp varpIndex. */
final class VarbitDefinition {
	int varpIndex;
	int lowBit;
	int highBit;

	VarbitDefinition() {
	}

	/** Reads opcodes until 0; opcode 1 holds the varp (2 bytes) and the low and high bit (1 byte each). */
	final void decode(Buffer buffer) {
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				varpIndex = buffer.getUnsignedShort(false);
				lowBit = buffer.getUnsignedByte(255);
				highBit = buffer.getUnsignedByte(255);
			}
		}
	}
}
