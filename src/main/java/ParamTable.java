/**
 * Holds integer and string parameters decoded from a buffer and answers lookups by key, falling
 * back to a caller-given default. decodeParams reads opcodes until a zero byte and hands each one
 * to readParam. Opcode 249 carries a count and then that many entries, each a type byte, a key
 * read with getMediumLE and then a string or an int. The table is created on the first 249 block,
 * so lookups made before any such block return the default.
 */
final class ParamTable extends CachedNode {

	static GroupCache groupCache;
	static CachedRandomFile cachedFile;
	static float[] tempFloats = new float[4];
	static int resetCount;
	static int lookupCount;
	static int readCount;
	static int decodeCallCount;
	static int entryCount;
	static int flagCount;
	static int[] tempInts;
	LinkedNodeTable table;

	/**
	 * Tests bit 0x800 (bit 11) of bits, e.g. 0x0A00 gives true and 0x0200 gives false; a nonzero
	 * flag returns true before the test and before the counter moves.
	 */
	static final boolean hasBit11(int id, int bits, int flag) {
		if (flag != 0) {
			return true;
		}
		flagCount++;
		if ((0x800 & bits) == 0) {
			return false;
		}
		return true;
	}

	static final void flushCache(byte check) {
		EventTypeFive.eventCache.removeSoft((byte) 47);
		resetCount++;
		if (check != 120) {
			clearStatics(-110);
		}
	}

	public static void clearStatics(int check) {
		tempFloats = null;
		cachedFile = null;
		groupCache = null;
		if (check != 2048) {
			groupCache = null;
		}
		tempInts = null;
	}

	public ParamTable() {
	}

	final String getStringParam(int key, byte check, String defaultValue) {
		lookupCount++;
		if (table == null) {
			return defaultValue;
		}
		if (check != 121) {
			return null;
		}
		// Entries decoded as integers are stored as IntNode, so asking for one of their keys here
		// ends in a ClassCastException.
		StringNode entry = (StringNode) table.get(key, 0);
		if (entry == null) {
			return defaultValue;
		}
		return entry.value;
	}

	final void decodeParams(int check, Buffer buffer) {
		decodeCallCount++;

		// The stream is a sequence of opcodes ended by a zero byte; each nonzero code reaches
		// readParam.
		while (true) {
			int code = buffer.getUnsignedByte(255);
			if (code == 0) {
				if (check != 0) {
					flushCache((byte) 18);
				}
				return;
			}
			readParam(buffer, check, code);
		}
	}

	final int getIntParam(int check, int key, int defaultValue) {
		readCount++;
		if (check != 13522) {
			decodeParams(45, null);
		}
		if (table == null) {
			return defaultValue;
		}
		IntNode entry = (IntNode) table.get(key, 0);
		if (entry == null) {
			return defaultValue;
		}
		return entry.value;
	}

	private final void readParam(Buffer buffer, int flag, int code) {
		if (flag != 0) {
			decodeParams(-7, null);
		}
		// Only code 249 consumes more bytes; any other code reads nothing, so the next byte is
		// taken as the next opcode.
		if (~code == -250) {
			int count = buffer.getUnsignedByte(255);
			if (table == null) {
				// Sized from the first block's count; later 249 blocks put into the same table.
				int capacity = BitMath.nextPowerOfTwo(105, count);
				table = new LinkedNodeTable(capacity);
			}
			for (int index = 0; ~count < ~index; index++) {
				// A type byte of 1 marks a string entry; any other value marks an int.
				int isStringFlag = ~buffer.getUnsignedByte(255) == -2 ? 1 : 0;
				int key = buffer.getMediumLE(104);
				LinkedNode node;
				if (isStringFlag != 0) {
					node = new StringNode(buffer.getJString(-1));
				} else {
					node = new IntNode(buffer.getInt((byte) 120));
				}
				table.put(key, node, (byte) -114);

			}

		}
		entryCount++;
	}
}
