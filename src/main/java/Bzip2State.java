/**
 * Decoder state for one bzip2 stream. It holds up to 6 coding tables of 258 symbols each and up to
 * 18002 selectors.
 */
final class Bzip2State {
    static BitBuffer bitBuffer = new BitBuffer(38, -2);
    boolean[] inUse;
    boolean[] inUse16;

    public static void clearCacheTable(int unused) {
        bitBuffer = null;
        if(unused != 6) {
            clearCacheTable(6);
        }
    }
	byte[] byteBuf4k = new byte[4096];
	byte[] byteBuf256;
	byte[] selectorBuf;
	byte[] byteTableA;
	byte[] byteTableB;
	byte[] selectorBufB;
	byte byteVal;
	byte[][] byteTables2d;
	int origPtr;
	int nInUse;
	int nSelectors;
	int nblock;
	int nblockMax;
	int streamPos = 0;
	int currentChar;
	int bsLive;
	int bsBuff;
	int groupPos;
	int groupNo;
	int runLength;
	int state;
	int tPos;
	int nextSym;
	/**
	 * One entry per byte value, and one extra in the 257-entry table.
	 */
	int[] intTable256 = new int[256];
	int[] intTable257 = new int[257];
	int[] intArray16;
	int[] intArray6;
	int[][] intTables2dA;
	int[][] intTables2dB = new int[6][258];
	int[][] intTables2dC;

	/** The input and where the next byte is read. */
	private byte[] input;
	private int inputPos;
	/** Inverse BWT vector; grows with the largest block seen. */
	private int[] tt = new int[0];

	/**
	 * Decompresses a bzip2 stream whose 4-byte "BZh" + level header has been cut off, as the
	 * archive containers store it, from in at offset into out (outLength bytes are expected).
	 * Returns the number of bytes written.
	 */
	static final int decompress(byte[] out, int outLength, byte[] in, int inLength, int offset) {
		Bzip2State state = new Bzip2State();
		state.input = in;
		state.inputPos = offset;
		state.bsLive = 0;
		state.bsBuff = 0;
		int written = 0;
		while (true) {
			int magic1 = state.getBits(24);
			int magic2 = state.getBits(24);
			if (magic1 == 0x177245 && magic2 == 0x385090)
				break;
			if (magic1 != 0x314159 || magic2 != 0x265359)
				throw new RuntimeException("bzip2: bad block header");
			state.getBits(16);
			state.getBits(16);
			if (state.getBits(1) != 0)
				throw new RuntimeException("bzip2: randomised blocks not supported");
			state.origPtr = state.getBits(24);
			state.readBlock();
			written = state.unpackBlock(out, written, outLength);
			if (written >= outLength)
				break;
		}
		return written;
	}

	private final int getBits(int count) {
		while (bsLive < count) {
			bsBuff = bsBuff << 8 | input[inputPos++] & 0xff;
			bsLive += 8;
		}
		int value = bsBuff >> bsLive - count & (1 << count) - 1;
		bsLive -= count;
		return value;
	}

	/** Reads the tables and the symbols of one block, leaving the BWT vector in tt. */
	private final void readBlock() {
		// Which of the 256 byte values occur, in 16 groups of 16.
		for (int i = 0; i < 16; i++)
			inUse16[i] = getBits(1) == 1;
		for (int i = 0; i < 256; i++)
			inUse[i] = false;
		for (int i = 0; i < 16; i++) {
			if (inUse16[i]) {
				for (int j = 0; j < 16; j++) {
					if (getBits(1) == 1)
						inUse[i * 16 + j] = true;
				}
			}
		}
		nInUse = 0;
		for (int i = 0; i < 256; i++) {
			if (inUse[i])
				byteBuf256[nInUse++] = (byte) i;
		}
		if (nInUse == 0)
			throw new RuntimeException("bzip2: empty block");
		int alphaSize = nInUse + 2;
		int groups = getBits(3);
		if (groups < 2 || groups > 6)
			throw new RuntimeException("bzip2: bad group count");
		nSelectors = getBits(15);
		if (nSelectors < 1)
			throw new RuntimeException("bzip2: no selectors");
		for (int i = 0; i < nSelectors; i++) {
			int j = 0;
			while (getBits(1) == 1) {
				j++;
				if (j >= groups)
					throw new RuntimeException("bzip2: bad selector");
			}
			selectorBufB[i] = (byte) j;
		}
		// Undoes the move-to-front coding of the selectors.
		byte[] order = new byte[6];
		for (int i = 0; i < groups; i++)
			order[i] = (byte) i;
		for (int i = 0; i < nSelectors; i++) {
			int v = selectorBufB[i];
			byte tmp = order[v];
			for (; v > 0; v--)
				order[v] = order[v - 1];
			order[0] = tmp;
			selectorBuf[i] = tmp;
		}
		// Code lengths of each table, delta coded.
		for (int t = 0; t < groups; t++) {
			int length = getBits(5);
			for (int i = 0; i < alphaSize; i++) {
				while (true) {
					if (length < 1 || length > 20)
						throw new RuntimeException("bzip2: bad code length");
					if (getBits(1) == 0)
						break;
					if (getBits(1) == 0)
						length++;
					else
						length--;
				}
				byteTables2d[t][i] = (byte) length;
			}
		}
		// Canonical Huffman tables: limit (intTables2dA), base (intTables2dB), perm (intTables2dC).
		for (int t = 0; t < groups; t++) {
			int min = 32;
			int max = 0;
			for (int i = 0; i < alphaSize; i++) {
				int length = byteTables2d[t][i];
				if (length > max)
					max = length;
				if (length < min)
					min = length;
			}
			makeTables(intTables2dA[t], intTables2dB[t], intTables2dC[t], byteTables2d[t], min, max, alphaSize);
			intArray6[t] = min;
		}
		// Symbols: run lengths (RUNA, RUNB) of the front byte and move-to-front indices.
		int eob = nInUse + 1;
		for (int i = 0; i < 256; i++)
			intTable256[i] = 0;
		byte[] mtf = byteBuf4k;
		for (int i = 0; i < nInUse; i++)
			mtf[i] = byteBuf256[i];
		nblock = 0;
		groupNo = -1;
		groupPos = 0;
		int runPower = 0;
		int run = 0;
		while (true) {
			int symbol = nextSymbol();
			if (symbol == 0 || symbol == 1) {
				if (runPower == 0)
					run = 0;
				run += (symbol + 1) << runPower;
				runPower++;
				continue;
			}
			if (runPower != 0) {
				int value = mtf[0] & 0xff;
				intTable256[value] += run;
				ensureCapacity(nblock + run);
				for (; run > 0; run--)
					tt[nblock++] = value;
				runPower = 0;
			}
			if (symbol == eob)
				break;
			int index = symbol - 1;
			byte value = mtf[index];
			for (; index > 0; index--)
				mtf[index] = mtf[index - 1];
			mtf[0] = value;
			int v = value & 0xff;
			intTable256[v]++;
			ensureCapacity(nblock + 1);
			tt[nblock++] = v;
		}
		if (origPtr < 0 || origPtr >= nblock)
			throw new RuntimeException("bzip2: bad origin");
		// Inverse BWT: cftab (intTable257) holds where each byte value starts in sorted order.
		intTable257[0] = 0;
		for (int i = 1; i <= 256; i++)
			intTable257[i] = intTable257[i - 1] + intTable256[i - 1];
		for (int i = 0; i < nblock; i++) {
			int v = tt[i] & 0xff;
			tt[intTable257[v]++] |= i << 8;
		}
		tPos = tt[origPtr] >> 8;
	}

	private final void ensureCapacity(int size) {
		if (size > 900000)
			throw new RuntimeException("bzip2: block too big");
		if (size > tt.length) {
			int[] grown = new int[Math.max(size, Math.min(900000, tt.length * 2 + 1024))];
			System.arraycopy(tt, 0, grown, 0, nblock);
			tt = grown;
		}
	}

	private static final void makeTables(int[] limit, int[] base, int[] perm, byte[] length, int min, int max, int alphaSize) {
		int pp = 0;
		for (int i = min; i <= max; i++) {
			for (int j = 0; j < alphaSize; j++) {
				if (length[j] == i)
					perm[pp++] = j;
			}
		}
		int[] count = new int[23];
		for (int i = 0; i < alphaSize; i++)
			count[length[i] + 1]++;
		for (int i = 1; i < 23; i++)
			count[i] += count[i - 1];
		for (int i = 0; i < 23; i++)
			base[i] = count[i];
		int vec = 0;
		for (int i = min; i <= max; i++) {
			vec += base[i + 1] - base[i];
			limit[i] = vec - 1;
			vec <<= 1;
		}
		for (int i = min + 1; i <= max; i++)
			base[i] = ((limit[i - 1] + 1) << 1) - base[i];
	}

	/** Decodes one Huffman symbol with the table of the current group of 50. */
	private final int nextSymbol() {
		if (groupPos == 0) {
			groupNo++;
			if (groupNo >= nSelectors)
				throw new RuntimeException("bzip2: out of selectors");
			groupPos = 50;
		}
		groupPos--;
		int table = selectorBuf[groupNo];
		int length = intArray6[table];
		int code = getBits(length);
		while (true) {
			if (length > 20)
				throw new RuntimeException("bzip2: bad code");
			if (code <= intTables2dA[table][length])
				break;
			length++;
			code = code << 1 | getBits(1);
		}
		int index = code - intTables2dB[table][length];
		if (index < 0 || index >= 258)
			throw new RuntimeException("bzip2: bad code");
		return intTables2dC[table][index];
	}

	/** Undoes the BWT and the run-length coding of the block into out; returns the new length. */
	private final int unpackBlock(byte[] out, int written, int outLength) {
		int last = -1;
		int count = 0;
		for (int i = 0; i < nblock; i++) {
			int entry = tt[tPos];
			int value = entry & 0xff;
			tPos = entry >> 8;
			if (count == 4) {
				// After four equal bytes the next byte is a repeat count.
				for (int k = 0; k < value; k++) {
					if (written < outLength)
						out[written++] = (byte) last;
				}
				count = 0;
				last = -1;
				continue;
			}
			if (value == last) {
				count++;
			} else {
				count = 1;
				last = value;
			}
			if (written < outLength)
				out[written++] = (byte) value;
		}
		return written;
	}

	Bzip2State() {
		inUse = new boolean[256];
		runLength = 0;
		intTables2dA = new int[6][258];
		selectorBuf = new byte[18002];
		byteBuf256 = new byte[256];
		// 16 groups of 16 byte values cover all 256 entries of inUse.
		inUse16 = new boolean[16];
		intArray16 = new int[16];
		intTables2dC = new int[6][258];
		intArray6 = new int[6];
		byteTables2d = new byte[6][258];
		selectorBufB = new byte[18002];
	}
}
