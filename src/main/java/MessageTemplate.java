/**
 * Holds a message template decoded from an opcode stream: text parts split by TextUtil.split on
 * '<', optional secondary ids, and per-slot config ids with value lists. decodeAll reads opcodes
 * until a zero. format then interleaves each text part with a value read from a buffer and
 * formatted through the loader, ending with the last part. applyValues writes values out using
 * each slot's output byte count, and describe gives a preview with "..." between parts. Some
 * non-matching check arguments null loader, values or secondaryIds as a side effect.
 */
final class MessageTemplate extends CachedNode {
	int[] secondaryIds;
	boolean enabled = true;
	ArchiveEntryLoader loader;
	private String[] parts;
	private int[][] values;
	private int[] ids;
	static int formatCount;
	static int getEntryCount;
	static int getSizeCount;
	static int applyCount;
	static int describeCount;
	static int getValueCount;
	static int decodeOpcodeCount;
	static int scaleCount;
	static int decodeAllCount;

	final String format(Buffer buffer, int i) {
		formatCount++;
		StringBuffer stringbuffer = new StringBuffer(80);
		// Expects parts to hold one more entry than ids, the last being appended after the loop.
		if (this.ids != null) {
			// text parts alternate with values read from the buffer
			for (int index = 0; index < this.ids.length; index += 1) {
				stringbuffer.append(this.parts[index]);
				// Reads the slot's inputByteCount bytes, then formats them with that slot's value
				// list and table.
				stringbuffer.append(this.loader.formatValue(this.values[index], (buffer.getLongBytes(true,
						((ConfigTables.getConfigTable(this.ids[index], 15)).inputByteCount))), -57, this.getIdEntry(31102, index)));
			}
		}
		if (i != 0) {
			// A non-zero i calls getSize(false), which nulls loader.
			this.getSize(false);
		}
		stringbuffer.append(this.parts[this.parts.length - 1]);
		return stringbuffer.toString();
	}

	final ConfigTable getIdEntry(int i, int index) {
		if (i != 31102) {
			return null;
		}
		getEntryCount++;
		// An out-of-range index gives null rather than throwing.
		if (this.ids != null && index >= 0 && index < this.ids.length) {
			return ConfigTables.getConfigTable(this.ids[index], 116);
		}
		return null;
	}

	final int getValue(int i, boolean flag, int index) {
		getValueCount++;
		if (this.ids != null && index >= 0 && index < this.ids.length) {
			// -1 stands for either a bad slot index or a bad value index.
			if (this.values[index] != null && i >= 0 && i < this.values[index].length) {
				if (flag) {
					this.getIdEntry(-47, -9);
				}
				return this.values[index][i];
			}
			return -1;
		}
		return -1;
	}

	final void decodeAll(int i, Buffer buffer) {
		decodeAllCount++;
		if (i == 7967) {
			for (;;) {
				int opcode = buffer.getUnsignedByte(255);
				// A zero opcode ends the stream; any i other than 7967 reads nothing.
				if (opcode == 0) {
					break;
				}
				this.decodeOpcode(opcode, 87, buffer);
			}
		}
	}

	final void applyValues(int[] input, int i, Buffer buffer) {
		try {
			applyCount++;
			if (this.ids != null) {
				// Starts at slot i and stops at whichever of ids or input ends first; a slot with
				// output byte count 0 writes nothing.
				for (int index = i; index < this.ids.length && index < input.length; index++) {
					int byteCount = this.getIdEntry(31102, index).outputByteCount;
					if (byteCount > 0) {
						buffer.putLongBytes(byteCount, input[index], (byte) -119);
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorReporter.wrap(runtimeexception, ("rk.H(" + (input != null ? "{...}" : "null") + ','
					+ i + ',' + (buffer != null ? "{...}" : "null") + ')'));
		}
	}

	// opcodes: 1 text parts, 2 secondary ids, 3 value ids with their values, 4 disable
	private final void decodeOpcode(int i, int check, Buffer buffer) {
		decodeOpcodeCount++;
		if (i == 1) {
			this.parts = TextUtil.split('<', -123, buffer.getJString(-1));
		} else if (i != 2) {
			if (i == 3) {
				int count = buffer.getUnsignedByte(255);
				this.ids = new int[count];
				this.values = new int[count][];
				for (int index = 0; index < count; index++) {
					int id = buffer.getUnsignedShort(false);
					ConfigTable configtable = ConfigTables.getConfigTable(id, 4);
					// For an unknown id the slot keeps id 0 and null values, and no value shorts
					// are read for it.
					if (configtable != null) {
						this.ids[index] = id;
						this.values[index] = new int[configtable.valueCount];
						for (int valueIndex = 0; valueIndex < configtable.valueCount; valueIndex++) {
							this.values[index][valueIndex] = buffer.getUnsignedShort(false);
						}
					}
				}
			} else if (i == 4) {
				this.enabled = false;
			}
		} else {
			int count = buffer.getUnsignedByte(255);
			this.secondaryIds = new int[count];
			for (int index = 0; index < count; index++) {
				this.secondaryIds[index] = buffer.getUnsignedShort(false);
			}
		}
		if (check <= 76) {
			this.getIdEntry(-111, -76);
		}
	}

	final void scaleValues(int i) {
		scaleCount++;
		// Any i other than 25402 drops the value lists.
		if (i != 25402) {
			this.values = (int[][]) null;
		}
		if (this.secondaryIds != null) {
			for (int index = 0; index < this.secondaryIds.length; index += 1) {
				this.secondaryIds[index] = BitUtil.or(this.secondaryIds[index], 32768);
			}
		}
	}

	final int getSize(boolean flag) {
		getSizeCount++;
		if (!flag) {
			this.loader = null;
		}
		if (this.ids == null) {
			return 0;
		}
		return this.ids.length;
	}

	final String describe(byte b) {
		describeCount++;
		StringBuffer stringbuffer = new StringBuffer(80);
		// No parts gives an empty string; parts ["Hi ", " there"] give "Hi ... there".
		if (this.parts == null) {
			return "";
		}
		stringbuffer.append(this.parts[0]);
		for (int i = 1; i < this.parts.length; i++) {
			stringbuffer.append("...");
			stringbuffer.append(this.parts[i]);
		}
		// Any b other than -115 drops secondaryIds.
		if (b != -115) {
			this.secondaryIds = (int[]) null;
		}
		return stringbuffer.toString();
	}

	public MessageTemplate() {
	}
}
