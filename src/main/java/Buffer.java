/*
 * Reads and writes primitive values in a byte array at a moving cursor: several byte orders, bytes
 * stored plus 128 or negated, variable-length smart integers, NUL-terminated CP1252 strings, CRC32
 * trailers, in-place XTEA block ciphering and RSA wrapping of what has been written. Sequential
 * gets and puts work at position and advance it by the bytes they touch, so reads must mirror the
 * order of the writes that made the bytes, while the Backward puts patch earlier bytes without
 * moving it. Many methods take an extra argument that selects the plain path only at one value;
 * other values return a fixed number, move the cursor or clear data or a shared static instead or
 * as well. Methods bump static counters named after them. Two static helpers repack a bit-packed
 * 16-bit value and paint a mouse-tracked menu overlay.
 */
import java.math.BigInteger;

class Buffer extends LinkedNode {
	/** The index of a 16-bit HSL colour in a 65536-entry HSL palette (ArgChecks.colourPalette): the colour itself, masked to 16 bits. The flag is not used. */
	static final int paletteIndex(int hsl, boolean flag) {
		return hsl & 0xffff;
	}

	
	/**
	 * Shared by all instances; several methods set it to null when their check argument is off,
	 * and resetStatics clears it.
	 */
	static RectDrawer rectDrawer = new RectDrawer();
    /**
     * Backing array; after release it is null and any access throws NullPointerException.
     */
    byte[] data;
    /**
     * Index of the next byte to read or write; nothing compares it with data.length, so running
     * past the end throws ArrayIndexOutOfBoundsException.
     */
    int position;
    static BitBuffer bitBuffer = new BitBuffer(67,5);
    
    /**
     * Wraps the given array as is, with the cursor at its start.
     */
    Buffer(byte[] data) {
		this.data = data;
		position = 0;
    }
    
    /**
     * The array comes from BitChecker.allocate; release hands it back through BitChecker.free.
     */
    Buffer(int size) {
		data = BitChecker.allocate((byte) 109, size);
		position = 0;
    }
    
	/**
	 * Patches a big-endian short into the two bytes that end value bytes before the cursor,
	 * without moving it: position 10 and value 3 write indices 5 and 6. The discarded guard
	 * divides by (64 - seed) / 45, so a seed from 20 to 108 throws ArithmeticException.
	 */
	final void putShortBackward(int value, int seed) {
		// An int shift uses only the low five bits of its count, so -653273112 shifts by 8; the
		// same rule fixes every odd shift count in this class, and long shifts use six bits.
		data[-2 + (position + -value)] = (byte) (value >> -653273112);
		int guard = -69 % ((64 - seed) / 45);
		putShortBackwardCalls++;
		data[-1 + -value + position] = (byte) value;
	}

	/**
	 * Writes bits 8-15, 0-7, 24-31, then 16-23 (shifts 8, 0, 24, 16); getIntLE2 reads this order
	 * back. A seed other than 1905513336 also clears rectDrawer.
	 */
	final void putIntPair(int seed, int value) {
		data[position++] = (byte) (value >> -1914662872);
		putIntPairCalls++;
		data[position++] = (byte) value;
		if (seed != 1905513336)
			rectDrawer = null;
		data[position++] = (byte) (value >> 1905513336);
		data[position++] = (byte) (value >> 1674162064);
	}

	/**
	 * Combines two big-endian ints, the first as the high half; the long shift 215350688 keeps six
	 * bits, giving 32.
	 */
	final long getLong(int seed) {
		getLongCalls++;
		long high = 0xffffffffL & getInt((byte) 122);
		if (seed != 215350688)
			putIntSimple(-10, -5);
		return (getInt((byte) 118) & 0xffffffffL) + (high << 215350688);
	}

	/**
	 * Reads one byte as 0..255; any check other than 255 returns -102 without reading.
	 */
	final int getUnsignedByte(int check) {
		if (check != 255)
			return -102;
		getUnsignedByteCalls++;
		return data[position++] & 0xff;
	}

	/**
	 * Big-endian signed int. position is advanced first, so the bytes are addressed as position-4
	 * to position-1; a mode at or below 112 skips them and returns 77, and every call in this
	 * class passes 115 or more.
	 */
	final int getInt(byte mode) {
		getIntCalls++;
		position += 4;
		if (mode <= 112)
			return 77;
		return ((data[position - 2] & 0xff) << 334863912)
				+ ((data[position - 3] & 0xff) << -602637520) + ((data[-4 + position]
						<< 1929586904 & ~0xffffff) - -(0xff & data[-1 + position]));
	}

	/**
	 * Copies length bytes from the cursor into dest from offset on. Only check 12050 leaves
	 * position alone; putRsaEncrypted supplies it as 7746 + 4304.
	 */
	final void getBytes(int length, int offset, byte[] dest, int check) {
		getBytesCalls++;
		int index = offset;
		if (check != 12050)
			position = -110;
		for (; index < length + offset; index++)
			dest[index] = data[position++];
	}

	/**
	 * Reads length bytes, each minus 128, filling dest from offset+length-1 down to offset, so the
	 * order is reversed: stream bytes 0x81, 0x80 give dest[offset+1] = 1 and dest[offset] = 0.
	 * reset true clears bitBuffer.
	 */
	final void getBytesNegated(boolean reset, byte[] dest, int offset,
			int length) {
		getBytesNegatedCalls++;
		if (reset)
			bitBuffer = null;
		for (int index = -1 + length + offset; index >= offset; index--)
			dest[index] = (byte) (data[position++] - 128);
	}

	/**
	 * Little-endian short, low byte first (shift 631743784 is 8). A mode above -6 runs
	 * getMediumSigned between the two writes.
	 */
	final void putShortLE(int value, byte mode) {
		putShortLECalls++;
		data[position++] = (byte) value;
		if (mode > -6)
			getMediumSigned((byte) 57);
		data[position++] = (byte) (value >> 631743784);
	}

	/**
	 * Unsigned 24-bit big-endian read (shifts 16 and 8), 0..16777215; peek false first runs
	 * getUnsignedByteNegated.
	 */
	final int getMedium(boolean peek) {
		position += 3;
		if (!peek)
			getUnsignedByteNegated((byte) -46);
		getMediumCalls++;
		return (0xff & data[position - 1])
				+ ((data[position - 3] << 1812701712 & 0xff0000) - -((0xff & data[-2 + position]) << 1371812616));
	}

	/**
	 * Smart write: 0..127 take one byte, 128..32767 take two, read back by getUnsignedSmart.
	 */
	final void putSmart(int tag, int value) {
		putSmartCalls++;
		if (value >= 0 && value < 128)
			putByte(value, -93);
		else {
			// ~value <= -32769 means value >= 32768, so negatives and values from 32768 up throw
			// IllegalArgumentException.
			if (value < 0 || ~value <= -32769) {
				if (tag != -24938)
					rectDrawer = null;
				throw new IllegalArgumentException();
			}
			// Adding 32768 sets the top bit of the first byte, which marks the two-byte form: 300
			// becomes 33068, bytes 0x81 0x2C.
			putShort(value + 32768, (byte) 127);
		}
	}

	/**
	 * High byte, then low byte plus 128 (shift 1653220424 is 8). The putIntBE call for a check
	 * other than 255 uses mode 111, which writes nothing.
	 */
	final void putShortAdd128(int value, int check) {
		if (check != 255)
			putIntBE(-32, 111);
		putShortAdd128Calls++;
		data[position++] = (byte) (value >> 1653220424);
		data[position++] = (byte) (value - -128);
	}

	/**
	 * Only a mode at or below -96 writes all four bytes, little-endian (shifts 8, 16, 24);
	 * otherwise just the low byte is written.
	 */
	final void putIntSimple(int value, int mode) {
		data[position++] = (byte) value;
		if (mode <= -96) {
			putIntSimpleCalls++;
			data[position++] = (byte) (value >> 343043048);
			data[position++] = (byte) (value >> -738015696);
			data[position++] = (byte) (value >> 303341656);
		}
	}

	/**
	 * Patches a big-endian int into the four bytes ending value bytes before the cursor without
	 * moving it: position 20 and value 6 write indices 10 to 13. A mode above -5 moves the cursor
	 * to 34 midway, so the last two bytes land relative to that.
	 */
	final void putIntBackward(byte mode, int value) {
		data[-4 + position + -value] = (byte) (value >> 1345539512);
		putIntBackwardCalls++;
		data[-3 + (position + -value)] = (byte) (value >> 1659666352);
		if (mode > -5)
			position = 34;
		data[-2 + -value + position] = (byte) (value >> 1216137704);
		data[-value + (position - 1)] = (byte) value;
	}

	/**
	 * Eight bytes big-endian; the long shift counts keep six bits, giving 56, 48, 40, 32, 24, 16,
	 * 8. A seed at or below 46 inserts two bytes from putShortSimple before the last byte. Any
	 * RuntimeException, such as running past data, is rethrown through ErrorReporter.wrap with the
	 * arguments appended.
	 */
	final void putLong(int seed, long value) {
		try {
			putLongCalls++;
			data[position++] = (byte) (int) (value >> 2051606776);
			data[position++] = (byte) (int) (value >> -1858707088);
			data[position++] = (byte) (int) (value >> 1068715816);
			data[position++] = (byte) (int) (value >> -2101313824);
			data[position++] = (byte) (int) (value >> -1885584360);
			data[position++] = (byte) (int) (value >> 1418538640);
			data[position++] = (byte) (int) (value >> 268563080);
			if (seed <= 46)
				putShortSimple((byte) -45, 95);
			data[position++] = (byte) (int) value;
		} catch (RuntimeException ex) {
			throw ErrorReporter
					.wrap(ex, "tn.AA(" + seed + ',' + value
							+ ')');
		}
	}

	/**
	 * Treats the four bytes before the cursor as a big-endian CRC32 trailer: steps back four,
	 * computes ChecksumUtil.computeCrc32 with that position and 0, and getInt re-reads the
	 * trailer, leaving position where it began. Comparing complements equals comparing the values.
	 */
	final boolean checkCrc(int mode) {
		checkCrcCalls++;
		if (mode >= -76)
			putString2(null, (byte) 92);
		position -= 4;
		if (~ChecksumUtil.computeCrc32(data, (byte) 55, position, 0) == ~getInt((byte) 120))
			return true;
		return false;
	}

	/**
	 * Reads up to and including a 0 terminator; offset is added to the span, so -1 drops the
	 * terminator: 'h', 'i', 0 leave position at start + 3 and length -1 + 3 = 2.
	 */
	final String getJString(int offset) {
		getJStringCalls++;
		int start = position;
		while (data[position++] != 0)
			/* empty */;
		int length = offset + position + -start;
		// ~length == -1 holds only for length 0.
		if (~length == -1)
			return "";
		return StringDecoder.decode(data, start, (byte) -105, length);
	}

	/**
	 * Unsigned big-endian short, 0..65535 (shift 1995610216 is 8). peek true first writes a byte
	 * through putByte, so the read starts one byte later.
	 */
	final int getUnsignedShort(boolean peek) {
		if (peek)
			putByte(-58, 48);
		getUnsignedShortCalls++;
		position += 2;
		return (0xff & data[-1 + position])
				+ ((0xff & data[-2 + position]) << 1995610216);
	}

	/**
	 * A leading 0 byte is consumed and means null. peek true returns null for a non-empty string
	 * without consuming it; otherwise getJString(-1) reads through the terminator.
	 */
	final String getNullableString(boolean peek) {
		getNullableStringCalls++;
		if (~data[position] == -1) {
			position++;
			return null;
		}
		if (peek)
			return null;
		return getJString(-1);
	}

	/**
	 * Reads the layout putString2 writes: a 0 marker, text, a 0 terminator; any other marker
	 * throws IllegalStateException. For 0, 'o', 'k', 0 start is one past the marker and length =
	 * position - start - 1 = 2.
	 */
	final String getVersionedString(int check) {
		getVersionedStringCalls++;
		if (data[position++] != 0)
			throw new IllegalStateException("Bad version number in gjstr2");
		int start = position;
		while (data[position++] != 0)
			/* empty */;
		int length = -1 + -start + position;
		if (check <= 80)
			getUnsignedByteNegated((byte) 38);
		if (length == 0)
			return "";
		return StringDecoder.decode(data, start, (byte) 83, length);
	}

	/**
	 * Encodes text as CP1252 with ClientUtil.encodeCp1252, adds its return value to position, then
	 * writes the 0 terminator getJString stops at. A NUL in the text would end it early on
	 * reading, so it throws IllegalArgumentException with its index. check other than -30452 also
	 * clears bitBuffer.
	 */
	final void putString(String text, int check) {
		putStringCalls++;
		int indexOf = text.indexOf(0);
		if (indexOf >= 0)
			throw new IllegalArgumentException("NUL character at " + indexOf
					+ " - cannot pjstr");
		position += ClientUtil.encodeCp1252(text.length(), position, text, -8250,
				data, 0);
		data[position++] = 0;
		if (check != -30452)
			bitBuffer = null;
	}

	/**
	 * Little-endian int: the byte at position-4 is lowest, the next three shifted by 8, 16 and 24.
	 * Any check other than -17320 returns 12 without reading.
	 */
	final int getIntRotated(int check) {
		if (check != -17320)
			return 12;
		position += 4;
		getIntRotatedCalls++;
		return (0xff & data[-4 + position])
				+ ((0xff00 & data[position - 3] << 1789999656)
						+ (~0xffffff & data[-1 + position] << -1077417288) + (0xff0000 & data[position - 2] << 1986100080));
	}

	/**
	 * Big-endian int (shifts 24, 16, 8, 0), written only when mode is below -115; other modes just
	 * bump the counter. Writing callers here pass -116, -117, -122 or -125.
	 */
	final void putIntBE(int value, int mode) {
		putIntBECalls++;
		if (mode < -115) {
			data[position++] = (byte) (value >> -2075368680);
			data[position++] = (byte) (value >> -1033886704);
			data[position++] = (byte) (value >> -1586651512);
			data[position++] = (byte) value;
		}
	}

	/**
	 * Little-endian short whose low byte was stored plus 128, sign-extended: bytes 0x7F, 0xFF give
	 * 0xFF + 0xFF00 = 65535, then -1. check other than -18161 returns -122 after skipping both
	 * bytes.
	 */
	final int getShortAdd128(int check) {
		getShortAdd128Calls++;
		position += 2;
		int value = (0xff & -128 + data[position - 2])
				+ ((data[-1 + position] & 0xff) << 1699756072);
		if (check != -18161)
			return -122;
		if (value > 32767)
			value -= 65536;
		return value;
	}

	/**
	 * Unsigned 24-bit read with the first byte highest (shifts 16 and 8). A check at or below 76
	 * consumes one more byte through getByte before combining, which moves the three bytes used
	 * along by one.
	 */
	final int getMediumLE(int check) {
		position += 3;
		getMediumLECalls++;
		if (check <= 76)
			getByte(63);
		return (data[position - 1] & 0xff)
				+ (((0xff & data[-2 + position]) << 1170644552) + ((data[-3 + position] & 0xff) << -1463317680));
	}

	/**
	 * Little-endian short whose low byte is stored plus 128 (shift 1449229672 is 8).
	 */
	final void putByteOffset(int value, int check) {
		if (check != 9571)
			data = null;
		putByteOffsetCalls++;
		data[position++] = (byte) (128 + value);
		data[position++] = (byte) (value >> 1449229672);
	}

	/**
	 * Returns (128 - byte) & 0xff, undoing a stored 128 - value: 0x7E gives 2. Only mode -73 reads
	 * at the cursor.
	 */
	final int getUnsignedByteNegated(byte mode) {
		if (mode != -73)
			position = -7;
		getUnsignedByteNegatedCalls++;
		return 0xff & -data[position++] + 128;
	}

	/**
	 * Eight bytes little-endian: the first getIntLE is the low half, the second is shifted up 32
	 * (1621674016 keeps six bits). check other than 1418538640 clears bitBuffer.
	 */
	final long getLongLE(int check) {
		getLongLECalls++;
		if (check != 1418538640)
			bitBuffer = null;
		long low = getIntLE(27980) & 0xffffffffL;
		return ((getIntLE(27980) & 0xffffffffL) << 1621674016) + low;
	}

	/**
	 * Unsigned little-endian short; peek true skips both bytes and returns 126.
	 */
	final int getUnsignedShortLE(boolean peek) {
		getUnsignedShortLECalls++;
		position += 2;
		if (peek)
			return 126;
		return (data[position - 2] & 0xff)
				+ ((data[-1 + position] & 0xff) << -1070004856);
	}

	/**
	 * Reads what putVarInt writes: each byte with its top bit set adds seven bits (shift 570619719
	 * is 7), and the first byte below 128 supplies the last seven. 0x82, 0x2C: value = 2 << 7 =
	 * 256, result 44 | 256 = 300. A check above -12 returns 37 after one byte.
	 */
	final int getSmart(int check) {
		getSmartCalls++;
		byte b = data[position++];
		int value = 0;
		if (check > -12)
			return 37;
		for (; b < 0; b = data[position++])
			value = (b & 0x7f | value) << 570619719;
		return b | value;
	}

	/**
	 * Writes value + 128; a mode of -81 or above then moves the cursor to 67.
	 */
	final void putByteAdd128(byte mode, int value) {
		data[position++] = (byte) (128 + value);
		putByteAdd128Calls++;
		if (mode >= -81)
			position = 67;
	}

	/**
	 * First byte high (shift -614369368 is 8), second byte the low byte stored plus 128, unsigned:
	 * 0x01, 0x80 give 256. check other than 18726 clears rectDrawer.
	 */
	final int getShortLE128(int check) {
		position += 2;
		if (check != 18726)
			rectDrawer = null;
		getShortLE128Calls++;
		return ((data[-2 + position] & 0xff) << -614369368)
				- -(data[position - 1] - 128 & 0xff);
	}

	/**
	 * Copies src from offset for length bytes; ~(offset + length) < ~index means index < offset +
	 * length. The guard needs (-41 - mode) / 48 nonzero, so mode at or below -89 or at or above 7;
	 * putRsaEncrypted passes 64.
	 */
	final void putBytes(int length, byte mode, int offset, byte[] src) {
		putBytesCalls++;
		int guard = -64 % ((-41 - mode) / 48);
		for (int index = offset; ~(offset + length) < ~index; index++)
			data[position++] = src[index];
	}

	/**
	 * Little-endian short (shift -1941280344 is 8); a mode other than 106 clears rectDrawer.
	 */
	final void putShortSimple(byte mode, int value) {
		if (mode != 106)
			rectDrawer = null;
		putShortSimpleCalls++;
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> -1941280344);
	}

	/**
	 * Returns 128 - byte; peek true returns 76 without reading.
	 */
	final byte getByteNegated(boolean peek) {
		if (peek)
			return (byte) 76;
		getByteNegatedCalls++;
		return (byte) (-data[position++] + 128);
	}

	/**
	 * Writes the low byte of offset at position + value - offset without moving the cursor.
	 */
	final void putByteBackward(int value, int offset) {
		putByteBackwardCalls++;
		data[value + -offset + position] = (byte) offset;
	}

	/**
	 * Writes the low count bytes of value big-endian for count 1 to 8: count 3 becomes 2 after the
	 * pre-decrement, so shifts 16, 8, 0 write three bytes. Other counts throw
	 * IllegalArgumentException, wrapped by the catch with the decremented count in the message.
	 */
	final void putLongBytes(int count, long value, byte mode) {
		try {
			putLongBytesCalls++;
			if (--count < 0 || count > 7)
				throw new IllegalArgumentException();
			if (mode >= -106)
				position = 124;
			// ~shift <= -1 means shift >= 0.
			for (int shift = count * 8; ~shift <= -1; shift -= 8)
				data[position++] = (byte) (int) (value >> shift);
		} catch (RuntimeException ex) {
			throw ErrorReporter.wrap(ex, "tn.HC(" + count + ','
					+ value + ',' + mode + ')');
		}
	}

	/**
	 * Signed smart: a first byte below 128 gives byte - 64, so -64..63; otherwise a big-endian
	 * short minus 49152, mapping 0x8000..0xFFFF to -16384..16383.
	 */
	final int getSmartUnsigned(int check) {
		getSmartUnsignedCalls++;
		if (check != -1)
			encipherInts(-124, null, (byte) 78, -59);
		if (~(data[position] & 0xff) > -129)
			return -64 + getUnsignedByte(255);
		return -49152 + getUnsignedShort(false);
	}

	/**
	 * Three bytes big-endian (shifts 16, 8, 0).
	 */
	final void putMedium(int check, int value) {
		putMediumCalls++;
		if (check != -15339)
			putString(null, -42);
		data[position++] = (byte) (value >> 1733067856);
		data[position++] = (byte) (value >> 1865019720);
		data[position++] = (byte) value;
	}

	/**
	 * Writes a 0 marker, the CP1252 text and a 0 terminator, the layout getVersionedString
	 * expects. Only mode -114 keeps the cursor afterwards, and with it mode - 8136 is -8250, the
	 * value putString passes to encodeCp1252.
	 */
	final void putString2(String text, byte mode) {
		putString2Calls++;
		int indexOf = text.indexOf(0);
		if (indexOf >= 0)
			throw new IllegalArgumentException("NUL character at " + indexOf
					+ " - cannot pjstr2");
		data[position++] = 0;
		position += ClientUtil.encodeCp1252(text.length(), position, text,
				mode - 8136, data, 0);
		data[position++] = 0;
		if (mode != -114)
			position = -60;
	}

	/**
	 * Returns byte - 128: 0x81 gives 1.
	 */
	final byte getByteAdd128(int check) {
		getByteAdd128Calls++;
		if (check != -128)
			putString2(null, (byte) 101);
		return (byte) (-128 + data[position++]);
	}

	/**
	 * Writes 128 - value, which getByteNegated and getUnsignedByteNegated undo.
	 */
	final void putByteNegated(int check, int value) {
		putByteNegatedCalls++;
		if (check < 106)
			data = null;
		data[position++] = (byte) (128 + -value);
	}

	/**
	 * Signed byte at the cursor; check other than 8 clears bitBuffer.
	 */
	final byte getByte(int check) {
		if (check != 8)
			bitBuffer = null;
		getByteCalls++;
		return data[position++];
	}

	/**
	 * Writes -value, which getByteNegate and getByteNegatedUnsigned undo.
	 */
	final void putByteNegate(int check, int value) {
		putByteNegateCalls++;
		if (check != 111955568)
			position = -119;
		data[position++] = (byte) -value;
	}

	/**
	 * Reads count bytes (1 to 8) big-endian and unsigned, mirroring putLongBytes: count 2 reads
	 * 0x01, 0x02 as 258. keep false returns -43 without reading; other counts throw
	 * IllegalArgumentException.
	 */
	final long getLongBytes(boolean keep, int count) {
		getLongBytesCalls++;
		if (--count >= 0 && count <= 7) {
			if (!keep)
				return -43L;
			long value = 0L;
			for (int shift = 8 * count; ~shift <= -1; shift -= 8)
				value |= (0xffL & data[position++]) << shift;
			return value;
		}
		throw new IllegalArgumentException();
	}

	final byte getByteNegate(byte mode) {
		if (mode != -102)
			position = 14;
		getByteNegateCalls++;
		return (byte) -data[position++];
	}

	/**
	 * Signed big-endian short: 0xFF, 0xFE make 65534, above 32767, so 65536 comes off to give -2.
	 * A mode of -61 or above returns 80 without reading.
	 */
	final int getShort(byte mode) {
		getShortCalls++;
		if (mode >= -61)
			return 80;
		position += 2;
		int value = ((data[position - 1] & 0xff) + ((0xff & data[position - 2]) << 402099560));
		if (value > 32767)
			value -= 65536;
		return value;
	}

	/**
	 * Little-endian int: the byte at position-4 is lowest, then shifts 8, 16, 24. Only check 27980
	 * reads; getLongLE passes it.
	 */
	final int getIntLE(int check) {
		getIntLECalls++;
		if (check != 27980)
			return -21;
		position += 4;
		return ((0xff00 & data[-3 + position] << 251637352)
				+ ((data[-1 + position] & 0xff) << -2100683016)
						+ ((0xff & data[position - 2]) << 1223079888) - -(0xff & data[-4 + position]));
	}

	/**
	 * Returns (byte - 128) & 0xff, 0..255; a mode of 120 or below moves the cursor to 110 first.
	 */
	final int getUnsignedByteAdd128(byte mode) {
		if (mode <= 120)
			position = 110;
		getUnsignedByteAdd128Calls++;
		return 0xff & data[position++] - 128;
	}

	/**
	 * The discarded guard divides by (seed + 14) / 37, so a seed from -50 to 22 throws
	 * ArithmeticException; every seed used here lies outside that range.
	 */
	final void putByte(int value, int seed) {
		putByteCalls++;
		int guard = -34 / ((seed - -14) / 37);
		data[position++] = (byte) value;
	}

	/**
	 * XTEA-decrypts in place the whole 8-byte blocks from newPosition toward end with the four-int
	 * key x, then restores the cursor; 20 bytes give 2 blocks and the last 4 stay as they are.
	 * Each block is two big-endian ints run through 32 rounds.
	 */
	final void decipherInts(int newPosition, int[] x, int end, int check) {
		decipherIntsCalls++;
		if (check != -27816)
			this.position = 98;
		int savedPosition = position;
		position = newPosition;
		int blocks = (end + -newPosition) / 8;
		int block = 0;
		for (; ~blocks < ~block; block++) {
			int v0 = getInt((byte) 115);
			int v1 = getInt((byte) 123);
			// 32 times delta truncated to 32 bits (0x9E3779B9 * 32 = 0xC6EF3720), so subtracting
			// delta each round ends at 0, the reverse of encipherInts counting up from 0.
			int sum = -957401312;
			int delta = -1640531527;
			int rounds = 32;
			while (rounds-- > 0) {
				// sum >>> 11 (from -1791727317) fits in 21 bits, so only the low two mask bits
				// survive and the key index is 0..3.
				v1 -= ((x[(0x6f400003) & (sum >>> -1791727317)]) + sum)
						^ ((v0 >>> 388296453 ^ v0 << 1814990980) + v0);
				sum -= delta;
				v0 -= ((v1 << -922176348 ^ v1 >>> 1907891653) + v1)
						^ ((x[0x3 & sum]) + sum);
			}
			// Steps back over the block just read so putIntBE, with mode -116 from check -27816,
			// overwrites it.
			position -= 8;
			putIntBE(v0, check + 27700);
			putIntBE(v1, -125);
		}
		position = savedPosition;
	}

	/**
	 * Signed 24-bit big-endian read: ~value < -8388608 means value > 8388607, so 0xFFFFFF becomes
	 * -1. A mode other than 124 first writes through putMediumA.
	 */
	final int getMediumSigned(byte mode) {
		getMediumSignedCalls++;
		if (mode != 124)
			putMediumA(122, -13);
		position += 3;
		int value = ((0xff & data[-1 + position])
				+ ((data[-3 + position] << -469456752 & 0xff0000) - -(data[
						position - 2] << -276461656 & 0xff00)));
		if (~value < -8388608)
			value -= 16777216;
		return value;
	}

	/**
	 * Reads putIntPair's order: bytes b0..b3 give b2 << 24 | b3 << 16 | b0 << 8 | b1, so
	 * 0x11223344 stored as 0x33, 0x44, 0x11, 0x22 comes back whole.
	 */
	final int getIntLE2(int check) {
		if (check != -15189)
			putSmart(-45, -25);
		getIntLE2Calls++;
		position += 4;
		return ((data[position - 3] & 0xff)
				+ (((data[position - 2] & 0xff) << -695298472)
						+ ((data[-1 + position] & 0xff) << -1763725904) + ((0xff & data[position - 4]) << -1389941368)));
	}

	/**
	 * Signed big-endian short whose low byte was stored plus 128: 0xFF, 0x7F give 65535, then -1.
	 * The guard needs (-12 - seed) / 42 nonzero, so seed at or below -54 or at or above 30.
	 */
	final int getShortSigned128(int seed) {
		getShortSigned128Calls++;
		int guard = -39 / ((-12 - seed) / 42);
		position += 2;
		int value = ((data[position - 1] - 128 & 0xff) + ((0xff & data[position - 2]) << 1063485064));
		if (~value < -32768)
			value -= 65536;
		return value;
	}

	/**
	 * Replaces all bytes written so far with a 2-byte big-endian length and the RSA result: they
	 * are read back with getBytes, taken as a two's-complement BigInteger, raised to exponent mod
	 * modulus and written from index 0, leaving position at 2 plus the result length. An empty
	 * buffer makes new BigInteger throw NumberFormatException, rethrown like the rest via
	 * ErrorReporter.wrap with the keys shown only as {...} or null.
	 */
	final void putRsaEncrypted(BigInteger modulus, int check,
			BigInteger exponent) {
		try {
			if (check != 7746)
				putRsaEncrypted(null, -93, null);
			putRsaEncryptedCalls++;
			int length = position;
			position = 0;
			byte[] raw = new byte[length];
			getBytes(length, 0, raw, check + 4304);
			byte[] encrypted = (new BigInteger(raw).modPow(exponent, modulus)
					.toByteArray());
			position = 0;
			putShort(encrypted.length, (byte) 117);
			putBytes(encrypted.length, (byte) 64, 0, encrypted);
		} catch (RuntimeException ex) {
			throw ErrorReporter.wrap(ex,
					"tn.CC("
							+ (modulus != null ? "{...}" : "null")
							+ ',' + check
							+ ','
							+ (exponent != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Writes bits 16-23, 24-31, 0-7, 8-15, the order getIntMixed reads; the getShort(81) for other
	 * checks returns 80 without moving the cursor.
	 */
	final void putIntSimple2(int check, int value) {
		putIntSimple2Calls++;
		data[position++] = (byte) (value >> 995906416);
		if (check != 23689)
			getShort((byte) 81);
		data[position++] = (byte) (value >> -1126377192);
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 943041672);
	}

	/**
	 * Frees the array through BitChecker.free (check 1 passes -30001) and drops it, so any later
	 * access throws NullPointerException.
	 */
	final void release(int check) {
		releaseCalls++;
		if (data != null)
			BitChecker.free(check - 30002, data);
		data = null;
		if (check != 1)
			getNullableString(false);
	}

	/**
	 * XTEA-encrypts in place the whole 8-byte blocks from newPosition toward end with key x, the
	 * inverse of decipherInts, then restores the cursor. ~rounds-- < -1 tests rounds > 0 before
	 * decrementing, so 32 rounds run; mode 94 gives putIntBE mode -116.
	 */
	final void encipherInts(int newPosition, int[] x, byte mode, int end) {
		encipherIntsCalls++;
		int savedPosition = position;
		position = newPosition;
		int blocks = (-newPosition + end) / 8;
		int block = 0;
		for (; block < blocks; block++) {
			int v0 = getInt((byte) 124);
			int v1 = getInt((byte) 127);
			int sum = 0;
			int delta = -1640531527;
			int rounds = 32;
			while (~rounds-- < -1) {
				v0 += (v1 << 211056196 ^ v1 >>> -2052497147) - -v1
						^ (x[0x3 & sum]) + sum;
				sum += delta;
				// sum >>> 11 keeps bits 0 to 20 only, so the mask reduces to 3 and the key index
				// is 0..3.
				v1 += ((x[(sum >>> -626064405) & 0xcaa00003]) + sum)
						^ (v0 >>> -266059387 ^ v0 << -36705116) - -v0;
			}
			position -= 8;
			putIntBE(v0, mode - 210);
			putIntBE(v1, -122);
		}
		position = savedPosition;
		if (mode != 94)
			data = null;
	}

	/**
	 * Computes a CRC32 with ChecksumUtil from the cursor and offset, appends it big-endian through
	 * putIntBE with mode -117, and returns it; checkCrc checks such a trailer. mode -12 or above
	 * clears bitBuffer.
	 */
	final int putCrc(byte mode, int offset) {
		putCrcCalls++;
		if (mode >= -12)
			bitBuffer = null;
		int crc = ChecksumUtil.computeCrc32(data, (byte) 10, position,
				offset);
		putIntBE(crc, -117);
		return crc;
	}

	/**
	 * Sums unsigned smarts: each 32767 adds 32767 and reads another, and the first other value
	 * ends the sum, so 32767 then 5 give 32772. The guard needs (seed + 23) / 61 nonzero, so seed
	 * at or below -84 or at or above 38.
	 */
	final int getBigSmart(int seed) {
		getBigSmartCalls++;
		int value = 0;
		int part = getUnsignedSmart(-32768);
		// ~part == -32768 means part == 32767.
		while (~part == -32768) {
			part = getUnsignedSmart(-32768);
			value += 32767;
		}
		int result = value + part;
		int guard = -11 % ((seed - -23) / 61);
		return result;
	}

	/**
	 * Writes value in 7-bit groups, most significant first, with the top bit set on every byte but
	 * the last, which getSmart reads back. The nested tests choose how many leading groups to emit
	 * (shifts 28, 21, 14, 7): 300 passes only the outer one, giving 0x82 then 0x2C, and a negative
	 * value takes five bytes.
	 */
	final void putVarInt(int check, int value) {
		if (check != 128)
			getSmart(-53);
		if (~(value & ~0x7f) != -1) {
			if (~(value & ~0x3fff) != -1) {
				if ((~0x1fffff & value) != 0) {
					if (~(0xf0000000 & value) != -1)
						putByte(0x80 | value >>> 2069650492, 43);
					// With check 128 the seed is 128 ^ 0xffffff2c = -84, outside putByte's guard
					// range.
					putByte(0x80 | value >>> -187910155, check ^ 0xffffff2c);
				}
				putByte(0x80 | value >>> -1516596530, -92);
			}
			putByte(0x80 | value >>> -575675545, 56);
		}
		putVarIntCalls++;
		putByte(value & 0x7f, -77);
	}

	/**
	 * Unsigned little-endian short with the low byte stored plus 128, like getShortAdd128 but not
	 * sign-extended: 0x7F, 0xFF give 65535. keep false clears bitBuffer.
	 */
	final int getShortA(boolean keep) {
		position += 2;
		if (!keep)
			bitBuffer = null;
		getShortACalls++;
		return (-128 + data[-2 + position] & 0xff)
				+ ((0xff & data[-1 + position]) << 1880679784);
	}

	/**
	 * Returns (-byte) & 0xff: 0xFF gives 1. The guard needs (mode - 6) / 49 nonzero, so mode at or
	 * below -43 or at or above 55.
	 */
	final int getByteNegatedUnsigned(byte mode) {
		getByteNegatedUnsignedCalls++;
		int guard = -95 / ((mode - 6) / 49);
		return 0xff & -data[position++];
	}

	/**
	 * Writes all four bytes little-endian (shifts 8, 16, 24). The guard needs (check + 37) / 59
	 * nonzero, so check at or below -96 or at or above 22.
	 */
	final void putMediumA(int check, int value) {
		int guard = -14 / ((check - -37) / 59);
		data[position++] = (byte) value;
		putMediumACalls++;
		data[position++] = (byte) (value >> -519002616);
		data[position++] = (byte) (value >> -286653680);
		data[position++] = (byte) (value >> 454753656);
	}

	/**
	 * Reads putIntSimple2's order: bytes b0..b3 give b1 << 24 | b0 << 16 | b3 << 8 | b2, so
	 * 0x11223344 stored as 0x22, 0x11, 0x44, 0x33 comes back whole. A check other than -3 first
	 * consumes two bytes through getShortLE128.
	 */
	final int getIntMixed(int check) {
		if (check != -3)
			getShortLE128(77);
		position += 4;
		getIntMixedCalls++;
		return (((0xff & data[-1 + position]) << -2119650072)
				+ ((0xff & data[-4 + position]) << 558155312) + (((0xff & data[
				-3 + position]) << -128659656) - -(data[position - 2] & 0xff)));
	}

	/**
	 * Big-endian short (shift -220006776 is 8); putSmart and putRsaEncrypted pass modes 127 and
	 * 117, which keep data.
	 */
	final void putShort(int value, byte mode) {
		data[position++] = (byte) (value >> -220006776);
		putShortCalls++;
		data[position++] = (byte) value;
		if (mode < 109)
			data = null;
	}

	/**
	 * A byte below 128 is the whole value. Otherwise the result is the big-endian unsigned short
	 * minus 32768, as putSmart writes it. check must be -32768.
	 */
	final int getUnsignedSmart(int check) {
		if (check != -32768)
			data = null;
		getUnsignedSmartCalls++;
		if (~(data[position] & 0xff) > -129)
			return getUnsignedByte(255);
		return -32768 + getUnsignedShort(false);
	}

	/**
	 * Clears both shared statics; key changes nothing, as bitBuffer is cleared either way.
	 */
	public static void resetStatics(byte key) {
		bitBuffer = null;
		if (key != 118)
			bitBuffer = null;
		rectDrawer = null;
	}

	/**
	 * Call counters shared by all instances, each bumped only by its namesake method.
	 */
	static int getSmartUnsignedCalls = 0;
	static int putShortLECalls = 0;
	static int getShortCalls = 0;
	static int getBigSmartCalls = 0;
	static int putLongBytesCalls = 0;
	static int putBytesCalls = 0;
	static int decipherIntsCalls = 0;
	static int getIntCalls = 0;
	static int putStringCalls = 0;
	static int getByteNegatedUnsignedCalls = 0;
	static int getIntRotatedCalls = 0;
	static int getMediumLECalls = 0;
	static int getBytesNegatedCalls = 0;
	static int getUnsignedByteCalls = 0;
	static int getByteNegateCalls = 0;
	static int getIntLECalls = 0;
	static int putIntBECalls = 0;
	static int putRsaEncryptedCalls = 0;
	static int getShortSigned128Calls = 0;
	static int getShortLE128Calls = 0;
	static int putMediumACalls = 0;
	static int putCrcCalls = 0;
	static int getByteNegatedCalls = 0;
	static int getUnsignedByteAdd128Calls = 0;
	static int putString2Calls = 0;
	
	static int putByteNegateCalls = 0;
	static int getShortAdd128Calls = 0;
	static int putSmartCalls = 0;
	static int putShortAdd128Calls = 0;
	static int getNullableStringCalls = 0;
	static int getJStringCalls = 0;
	static int putVarIntCalls = 0;
	static int putShortBackwardCalls = 0;
	static int getShortACalls = 0;
	static int getUnsignedShortCalls = 0;
	static int putByteAdd128Calls = 0;
	static int putMediumCalls = 0;
	static int getLongBytesCalls = 0;
	static int getUnsignedShortLECalls = 0;
	static int putIntSimple2Calls = 0;
	static int getLongLECalls = 0;
	static int getMediumCalls = 0;
	static int putShortCalls = 0;
	static int putByteBackwardCalls = 0;
	static int getLongCalls = 0;
	static int getByteAdd128Calls = 0;
	static int getIntLE2Calls = 0;
	static int putShortSimpleCalls = 0;
	static int putIntSimpleCalls = 0;
	static int getIntMixedCalls = 0;
	static int getUnsignedByteNegatedCalls = 0;
	static int getSmartCalls = 0;
	static int putLongCalls = 0;
	static int putIntPairCalls = 0;
	static int putByteOffsetCalls = 0;
	static int putByteCalls = 0;
	static int getMediumSignedCalls = 0;
	static int getUnsignedSmartCalls = 0;
	static int getByteCalls = 0;
	static int getBytesCalls = 0;
	static int releaseCalls = 0;
	static int checkCrcCalls = 0;
	static int putByteNegatedCalls = 0;
	static int encipherIntsCalls = 0;
	static int getVersionedStringCalls = 0;
	static int putIntBackwardCalls = 0;

	/**
	 * Repacks a bit field: bits 10-15 pass through as upper; bits 7-9 become factor, 0 to 112 in
	 * steps of 16; low is bits 0-6. product = low * factor / 128, using 127 - low when low exceeds
	 * 64; sum = low + product; quotient = product * 256 / sum. The result puts upper at bit 10,
	 * quotient >> 4 at bit 7 and sum below. 1576: upper 1, factor 64, low 40, product 20, sum 60,
	 * quotient 85, result 1024 | 640 | 60 = 1724.
	 */
	static final short computeShort(int value, boolean flag) {
		computeShortCalls++;
		int upper = (value >> -580669814) & 0x3f;
		int factor = (value >> -1855355421) & 0x70;
		int low = value & 0x7f;
		int product = (low > 64 ? ((127 + -low) * factor) >> -2143695673
				: (factor * low) >> 98951079);
		if (!flag)
			bitBuffer = null;
		int sum = low + product;
		int quotient;
		if (~sum == -1)
			quotient = product << 1169561697;
		else
			quotient = (product << -132389400) / sum;
		return (short) (upper << -48205590 | quotient >> -119391132
				<< -1146793241 | sum);
	}

	static int computeShortCalls = 0;
	
	
	
	static int drawOverlayCalls = 0;

	/**
	 * Paints the open menu: the main box at MenuOrigin.offsetX and LoadTracker.loadCount, moved by
	 * the canvas offset when ClassNames.offsetCanvas is set, plus in grouped mode a box for
	 * MathHelper.activeSubtitle. Per box it passes the row under the mouse to ctx.aa, draws the
	 * frame, then the row labels, and marks the region dirty. A mode of 38 or below draws nothing.
	 */
	static final void drawOverlay(byte mode, RenderContext ctx) {
		drawOverlayCalls++;
		int dx = 0;
		int dy = 0;
		if(mode > 38) {
			if (ClassNames.offsetCanvas) {
				dx = CanvasOffsetX.get(-54);
				dy = CanvasOffsetY.get((byte) 121);
			}
			int baseX = dx + MenuOrigin.offsetX;
			int baseY = dy + LoadTracker.loadCount;
			int unusedCallCount = CallTracker.unusedCallCount;
			int yOffset = -3 + Counters.counter;
			int rowHeight = 20;
			// The header text comes from AmountUnits.amountUnits for Settings.configIndex.
			MenuHeader.draw(Counters.counter, CallTracker.unusedCallCount, rowHeight, ctx, dx + MenuOrigin.offsetX, dy + LoadTracker.loadCount, false, AmountUnits.amountUnits.getText(
												Settings.configIndex, (byte) 82));
			int mouseX = Sprite.canvasPeer.getPreviousX(-120) + dx;
			int mouseY = dy + Sprite.canvasPeer.getPreviousY((byte) 79);
			// Without RenderState.active each entity has its own row, counted up from the bottom:
			// with idleCounter 3, baseY 100 and rowHeight 20, index 0 gets rowY 165 and index 2
			// gets 133.
			if (!RenderState.active) {
				int index = 0;
				for (ListEntry entry = (ListEntry) EntityLists.entityList
						.first(63); entry != null; entry = (ListEntry) EntityLists.entityList
						.next(-69)) {
					int rowY = (rowHeight + 13)
							+ (baseY + ((IdleTracker.idleCounter - index + -1) * 16));
					index++;
					// A row is hit when mouseX lies strictly inside the box width and mouseY
					// strictly between rowY - 13 and rowY + 4. The colour passed puts 255 -
					// MenuState.menuX in the top byte (shift 396002392 is 24) over
					// Colors.colorBase.
					if (dx + MenuOrigin.offsetX < mouseX
							&& ~(dx - -MenuOrigin.offsetX - -CallTracker.unusedCallCount) < ~mouseX
							&& ~(rowY - 13) > ~mouseY && mouseY < rowY + 4
							&& entry.visible)
						ctx.aa(
									MenuOrigin.offsetX - -dx, rowY - 12,
									CallTracker.unusedCallCount, 16,
									Colors.colorBase | 255 + -MenuState.menuX
											<< 396002392, 1);
				}
			} else {
				// With RenderState.active rows are subtitle groups counted down from the top, 16
				// pixels apart; a group joins the mouse test when it holds more than one entry
				// (~size < -2) or its single entry is visible.
				int index = 0;
				for (TypeRegistry entry = (TypeRegistry) SubtitleStore.subtitles
						.first((byte) -54); entry != null; entry = (TypeRegistry) SubtitleStore.subtitles
						.next(-31355)) {
					int rowY = ((baseY + rowHeight) - -13) + index * 16;
					if (~mouseX < ~(dx + MenuOrigin.offsetX)
							&& dx + (MenuOrigin.offsetX + CallTracker.unusedCallCount) > mouseX
							&& -13 + rowY < mouseY && ~(rowY + 4) < ~mouseY
							&& (~entry.size < -2 || (((ListEntry) (ListEntry) entry.entries
									.head.next).visible)))
						ctx.aa(
									dx + MenuOrigin.offsetX, rowY - 12,
									CallTracker.unusedCallCount, 16,
									Colors.colorBase | 255 - MenuState.menuX
											<< 1761302104, 1);
					index++;
				}
				// A selected group gets its own box at FrameStats.frameCount and
				// PositionStats.positionCount, its entries listed top-down with the same hit test.
				if (null != MathHelper.activeSubtitle) {
					MenuHeader.draw(AltLayout.altWidth, OverlayState.overlayMode, rowHeight, ctx, FrameStats.frameCount, PositionStats.positionCount, false,
									MathHelper.activeSubtitle.name);
					int rowIndex = 0;
					for (ListEntry entry = (ListEntry) (MathHelper.activeSubtitle.entries
							.first((byte) -86)); null != entry; entry = (ListEntry) (MathHelper.activeSubtitle.entries
							.next(-31355))) {
						int rowY = (rowHeight + (PositionStats.positionCount + 13))
								+ rowIndex * 16;
						if (mouseX > FrameStats.frameCount
								&& ~mouseX > ~(FrameStats.frameCount + OverlayState.overlayMode)
								&& ~mouseY < ~(rowY + -13) && mouseY < rowY - -4
								&& entry.visible)
							ctx.aa(
										FrameStats.frameCount, rowY - 12,
										OverlayState.overlayMode, 16,
										(Colors.colorBase | ((255 + -MenuState.menuX) << 666466744)), 1);
						rowIndex++;
					}
					FrameDrawer.drawFrame(PositionStats.positionCount, ctx, AltLayout.altWidth, 8207, FrameStats.frameCount,
							OverlayState.overlayMode, rowHeight);
				}
			}
			// Labels come after the row tests and frames, at the same row positions, so they paint
			// over them.
			FrameDrawer.drawFrame(dy + LoadTracker.loadCount, ctx, Counters.counter, 8207, dx + MenuOrigin.offsetX, CallTracker.unusedCallCount, rowHeight);
			if (!RenderState.active) {
				int index = 0;
				for (ListEntry entry = (ListEntry) EntityLists.entityList
						.first(56); entry != null; entry = (ListEntry) EntityLists.entityList
						.next(-102)) {
					int rowY = (rowHeight + ((baseY - -((-1
							+ IdleTracker.idleCounter - index) * 16)) + 13));
					index++;
					EntityLabelRenderer.drawLabel(mouseX, entry,
							yOffset, mouseY,
							0xff000000 | UpdateLimits.updateLimit, rowY, baseX,
							false, unusedCallCount, baseY,
							0xff000000 | AnimationUpdater.updateCount, ctx);
				}
			} else {
				int index = 0;
				for (TypeRegistry entry = (TypeRegistry) SubtitleStore.subtitles
						.first((byte) 123); entry != null; entry = (TypeRegistry) SubtitleStore.subtitles
						.next(-31355)) {
					int rowY = ((13 + (LoadTracker.loadCount - -dy))
							+ rowHeight + 16 * index);
					// A one-entry group is labelled as its single entry; larger groups go through
					// SubtitleRenderer.
					if (entry.size == 1)
						EntityLabelRenderer
								.drawLabel(
										mouseX,
										((ListEntry) entry.entries
												.head.next),
										Counters.counter,
										mouseY,
										0xff000000 | UpdateLimits.updateLimit,
										rowY,
										dx + MenuOrigin.offsetX,
										false,
										CallTracker.unusedCallCount,
										dy + LoadTracker.loadCount,
										0xff000000 | AnimationUpdater.updateCount,
										ctx);
					else
						SubtitleRenderer
								.drawSubtitle(
										ctx,
										entry,
										UpdateLimits.updateLimit | 0xff000000,
										rowY,
										dx + MenuOrigin.offsetX,
										Counters.counter,
										LoadTracker.loadCount + dy,
										mouseX,
										0xff000000 | AnimationUpdater.updateCount,
										26241, CallTracker.unusedCallCount,
										mouseY);
					index++;
				}
				if (null != MathHelper.activeSubtitle) {
					int rowIndex = 0;
					for (ListEntry entry = (ListEntry) (MathHelper.activeSubtitle.entries
							.first((byte) -78)); entry != null; entry = (ListEntry) (MathHelper.activeSubtitle.entries
							.next(-31355))) {
						int rowY = (16 * rowIndex + rowHeight + (PositionStats.positionCount) + 13);
						rowIndex++;
						EntityLabelRenderer.drawLabel(
										mouseX,
										entry,
										AltLayout.altWidth, mouseY,
										0xff000000 | UpdateLimits.updateLimit,
										rowY, FrameStats.frameCount,
										false,
										OverlayState.overlayMode,
										PositionStats.positionCount,
										(0xff000000 | AnimationUpdater.updateCount),
										ctx);
					}
					ClientRefImpl.markDirtyRegion(
									FrameStats.frameCount, PositionStats.positionCount,
									AltLayout.altWidth, OverlayState.overlayMode, (byte) -128);
				}
			}
			// The main box is marked dirty last, once all its drawing is done.
			ClientRefImpl.markDirtyRegion(
							MenuOrigin.offsetX + dx, LoadTracker.loadCount + dy,
							Counters.counter, CallTracker.unusedCallCount, (byte) -128);
		}
	}
}
