/**
 * Decodes typed attributes from an opcode stream and answers lookups on them. decodeOpcodes reads
 * unsigned opcode bytes until 0 and hands each one to decodeOpcode. Opcodes 1 and 2 set prefixChar
 * and suffixChar from one byte passed through AbstractModelRenderer.decodeCp1252, 3 and 4 set the
 * string and int defaults, and 5 or 6 read a count and that many int keys with string (5) or int
 * (6) values into entries. getIntValue and getStringValue fall back to the defaults when entries
 * is null or the key is absent. containsName and hasIntKey build nameIndex from entries on first
 * use and then search it.
 */
final class AttributeTable
{
	static CachedNode sharedNode;
	/** The region file tables (see the region tables entry of names.log): "ul" file ids. */
	static int[] extraIds;
	/** The map the static elements file is named after (name + "_staticelements"). */
	static GameType mapDescriptor;
	/**
	 * Maps each int key to an IntNode or StringNode, depending on which of opcodes 5 and 6 filled
	 * it; null until one of them is decoded, and each such opcode replaces the whole table.
	 */
	LinkedNodeTable entries;
	private LinkedNodeTable nameIndex;
	private String defaultString;
	private int defaultInt;
	/**
	 * Set by opcode 1 from one decoded byte; 0 until then.
	 */
	char prefixChar;
	/** The value type (opcode 2): 's' (115) for string values (Player reads its title text so). */
	char suffixChar;
	static int decodeDoneCount;
	static int buildIndexCount;

	public AttributeTable()
	{
		this.defaultString = "null";
		this.prefixChar = 0;
		this.suffixChar = 0;

	}

	/**
	 * Casts the node to IntNode, so the key must have been loaded by opcode 6; a threshold of 42
	 * or less also clears the static sharedInts array.
	 */
	final int getIntValue(int key, int threshold)
	{
		intCount++;
		if (this.entries == null) {
			return this.defaultInt;
		}
		IntNode entry = (IntNode) this.entries.get(key, 0);
		if (threshold <= 42) {
			sharedInts = null;
		}
		if (entry == null) {
			return this.defaultInt;
		}
		return entry.value;
	}

	final boolean containsName(boolean rebuild, String name)
	{
		containsCount++;
		if (this.entries == null) {
			return false;
		}
		if (rebuild) {
			decodeOpcode(null, (byte) 6, -37);
		}
		// Built once on the first lookup and reused by later ones.
		if (this.nameIndex == null) {
			buildNameIndex(-60);
		}
		// Walks every node stored under the name's hash and compares the full string, because
		// different names can share a hash.
		for (NamedIntNode entry = (NamedIntNode) this.nameIndex.get(
				StringHasher.hashString(name, (byte) -90), 0); entry != null; entry = (NamedIntNode) this.nameIndex
				.getNext((byte) 60)) {
			if (entry.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private final void buildNameIndex(int i)
	{
		buildIndexCount++;
		if (i > -56) {
			sharedNode = null;
		}
		// Gives the index the same capacity as entries, with one node per entry keyed by the hash
		// of its string value and holding that value and its key.
		this.nameIndex = new LinkedNodeTable(this.entries.getCapacity(-18518));
		for (StringNode entry = (StringNode) this.entries.getFirst(false); entry != null; entry = (StringNode) this.entries
				.advance(12938)) {
			NamedIntNode newEntry = new NamedIntNode(entry.value, (int) entry.key);
			this.nameIndex.put(StringHasher.hashString(entry.value, (byte) -112), newEntry, (byte) -118);
		}
	}

	final String getStringValue(byte unused, int key)
	{
		stringCount++;
		if (this.entries == null) {
			return this.defaultString;
		}
		// Opcode 6 stores IntNode values, so this cast expects the key to come from opcode 5 data.
		StringNode entry = (StringNode) this.entries.get(key, 0);
		if (entry == null) {
			return this.defaultString;
		}
		if (unused >= -29) {
			decodeOpcode(null, (byte) -128, -114);
		}
		return entry.value;
	}

	private final void buildIntIndex(byte b)
	{
		// With the -99 that hasIntKey passes, (-99 - 48) / 55 is -2 and 121 % -2 is 1; a byte
		// whose quotient is 0 throws ArithmeticException.
		int unused = 121 % ((b - 48) / 55);
		this.nameIndex = new LinkedNodeTable(this.entries.getCapacity(-18518));
		buildIntCount++;
		for (IntNode entry = (IntNode) this.entries.getFirst(false); entry != null; entry = (IntNode) this.entries
				.advance(12938)) {
			IntNode newEntry = new IntNode((int) entry.key);
			// Keys this index by each entry's value, so hasIntKey tests whether some entry holds a
			// value, not whether a key exists.
			this.nameIndex.put(entry.value, newEntry, (byte) -125);
		}
	}

	private final void decodeOpcode(Buffer buffer, byte unused, int opcode)
	{
		// ~opcode equals -opcode - 1, so ~opcode != -2 tests opcode != 1, and likewise -4 stands
		// for 3 and -6 for 5.
		if (~opcode != -2) {
			if (opcode != 2) {
				if (~opcode != -4) {
					if (opcode != 4) {
						if ((~opcode == -6) || (opcode == 6)) {
							int count = buffer.getUnsignedShort(false);
							// The table is sized from count through BitMath.nextPowerOfTwo; each
							// entry then reads an int key followed by its value.
							this.entries = new LinkedNodeTable(BitMath.nextPowerOfTwo(104, count));
							// ~i1 > ~count is the same test as i1 < count.
							for (int i1 = 0; ~i1 > ~count; i1++) {
								int key = buffer.getInt((byte) 126);
								LinkedNode node;
								if (opcode != 5) {
									node = new IntNode(buffer.getInt((byte) 126));
								} else {
									node = new StringNode(buffer.getJString(-1));
								}
								this.entries.put(key, node, (byte) -77);
							}
						}
					} else {
						this.defaultInt = buffer.getInt((byte) 116);
					}
				} else {
					this.defaultString = buffer.getJString(-1);
				}
			} else {
				this.suffixChar = AbstractModelRenderer.decodeCp1252(buffer.getByte(8), 4);
			}
		} else {
			this.prefixChar = AbstractModelRenderer.decodeCp1252(buffer.getByte(8), 57);
		}
		if (unused > -56) {
			this.decodeOpcodes(null, 73);
		}
		opcodeCount++;
	}

	final boolean hasIntKey(int key, int threshold)
	{
		hasIntCount++;
		if (this.entries == null) {
			return false;
		}
		if (this.nameIndex == null) {
			buildIntIndex((byte) -99);
		}
		if ((IntNode) this.nameIndex.get(key, threshold) == null) {
			return false;
		}
		return true;
	}

	static int opcodeCount;

	final void decodeOpcodes(Buffer buffer, int threshold)
	{
		while (true) {
			int opcode = buffer.getUnsignedByte(255);
			// Opcode 0 ends the block; decodeDoneCount counts completed blocks.
			if (opcode == 0) {
				if (threshold >= -29) {
					sharedInts = null;
				}
				decodeDoneCount++;
				return;
			}
			decodeOpcode(buffer, (byte) -58, opcode);
		}
	}

	/**
	 * Passing 5 also clears sharedNode; any other value clears only sharedInts.
	 */
	public static void resetStatics(int i)
	{
		sharedInts = null;
		if (i == 5) {
			sharedNode = null;
		}
	}

	static int hasIntCount;
	static int buildIntCount;
	static int intCount;
	static int stringCount;
	static int containsCount;
	static int[] sharedInts;
}
