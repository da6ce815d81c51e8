/** An item container type (config group 5): how many slots it has (count). */
final class InventoryType {
	/** The number of slots (opcode 2); 0 when the file does not give it. */
	int count;

	InventoryType() {
	}

	/** Reads opcodes until 0: 2 is the slot count (an unsigned short). Reading stops at an opcode it does not know, so the rest of the file is not misread. */
	final void decode(Buffer buffer) {
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode == 2) {
				count = buffer.getUnsignedShort(false);
			} else {
				return;
			}
		}
	}
}
