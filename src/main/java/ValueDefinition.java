/**
 * Reads a definition as a stream of opcodes ended by 0, where opcode 2 sets value from an unsigned
 * short; static helpers isolate the top set bit and test bit 0x20.
 */
final class ValueDefinition extends CachedNode {

	int value = 0;

	public ValueDefinition() {
		/* empty */
	}

	final void readEntries(boolean bool, Buffer buffer) {
		if (bool) {
			tableValues = null;
		}
		for (;;) {
			int opcode = buffer.getUnsignedByte(255);
			if (opcode != 0) {
				readTaggedValue(opcode, buffer, (byte) 93);
			} else
				break;
		}
		finishCount++;
	}

	private void readTaggedValue(int id, Buffer data, byte guard) {
		if (guard != 93) {
			resetTable(22);
		}
		// Other nonzero opcodes read no further bytes.
		if (id == 2) {
			this.value = data.getUnsignedShort(false);
		}
		handledCount++;
	}

	public static void resetTable(int arg) {
		tableValues = null;
		int guard = 52 / ((arg - -51) / 56);
	}

	static int smearCount;
	// Keeps only the highest set bit of value.
	static final int smearBits(boolean bool, int value) {
		if (bool) {
			tableValues = null;
		}
		smearCount++;
		// For 22 (10110), the shifted value smears to 01111, and ~01111 & 10110 leaves 10000, so
		// the result is 16; 0 gives 0.
		int bits = value >>> 1;
		bits |= bits >>> 1;
		bits |= bits >>> 2;
		bits |= bits >>> 4;
		bits |= bits >>> 8;
		bits |= bits >>> 16;
		return ~bits & value;
	}

	static int flagCheckCount;
	static final boolean isFlagSet(byte bool, int id, int field) {
		if (bool <= 124) {
			tableValues = null;
		}
		flagCheckCount++;
		// Only bit 0x20 of field decides the result.
		if ((field & 0x20) == 0)
			return false;
		return true;
	}

	static int finishCount;
	static int handledCount;
	static int[] tableValues
		=new int[]{0,1,2,3,4,5,6,14};
}
