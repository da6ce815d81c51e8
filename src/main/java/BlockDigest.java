/* Whirlpool digest: 512-bit blocks, a 256-bit length counter and ten rounds. */
final class BlockDigest {
    /**
     * Uses the low four bits of hash as h. u is x when h is below 8, else y; v is y when h is
     * below 4, x when h is 12 or 14, else z. Bit 0 of h negates u, bit 1 negates v, and the two
     * are added (the double minus is a plus). For hash 13, u is y, v is z and the result is z - y.
     */
    static final int combineBits(int x, int y, int z,
				 int hash, int check) {
	combineCount++;
	int h = hash & 0xf;
	int u = ~h > -9 ? x : y;
	int v = (~h > -5 ? y
		    : (h != 12 && ~h != -15 ? z : x));
	if (check >= -114)
	    scratch = null;
	return ((~(h & 1) == -1 ? u : -u)
		- -(~(2 & h) == -1 ? v : -v));
    }

    /**
     * Returns null without touching the queue unless the loader and queue both exist and i is
     * below -36. Otherwise it removes nodes from the front one by one, dropping each whose
     * definition is missing, disabled or not ready, and returns the first ready node already taken
     * off the queue; an emptied queue gives null.
     */
    static final LinkedNode findReadyEntry(int i) {
	findCount++;
	if (LoadContext.loader != null && PendingLoads.queue != null) {
	    if (i >= -36)
		return null;
	    for (LinkedNode node = (LinkedNode) PendingLoads.queue.removeFirst((byte) 70);
		 node != null;
		 node = (LinkedNode) PendingLoads.queue.removeFirst((byte) 70)) {
		LoadableDefinition definition
		    = LoadContext.definitions.get(36, (int) node.key);
		if (definition != null && definition.enabled
		    && definition.isReady(true, LoadContext.provider))
		    return node;
	    }
	    return null;
	}
	return null;
    }

    /**
     * Any b other than -9 also runs combineBits with a check above -114, which clears scratch
     * again.
     */
    public static void clearScratch(byte b) {
	scratch = null;
	if (b != -9)
	    combineBits(-22, -68, -24, 106, -72);
    }

    /**
     * Bits held in the current 64-byte block; on reaching 512 the block is transformed and the
     * count restarts at zero.
     */
    private int bitCount = 0;
    /**
     * Round key inside transform, seeded from hash and rebuilt every round.
     */
    private long[] copyState;
    private long[] hash;
    private long[] tempA;
    private long[] tempB;
    /**
     * Message length in bits, kept big-endian with the lowest byte at index 31; finish copies it
     * into the last block.
     */
    private byte[] state;
    private int bufferOffset;
    private byte[] buffer;
    private long[] blockWords;

    public BlockDigest() {
	tempA = new long[8];
	tempB = new long[8];
	hash = new long[8];
	blockWords = new long[8];
	state = new byte[32];
	bufferOffset = 0;
	buffer = new byte[64];
	copyState = new long[8];
    }

    /**
     * l counts bits, taken right-aligned in data: for l = 12 over two bytes, the low four bits of
     * data[0] come first, then all of data[1].
     */
    final void update(long l, byte[] data, int i) {
	try {
	    updateCount++;
	    int pos = 0;
	    // Subtraction binds before &, so shift is (8 - l) & 7: l = 12 gives 4, whole bytes give 0.
	    int shift = 8 - (int) l & 7 & 7;
	    int rem = bitCount & 7;
	    long remaining = l;
	    if (i != 255)
		clearScratch((byte) -8);
	    int carry = 0;
	    // Adds l with carry from the last byte up: a last byte of 0xFF plus l = 1 becomes 0 and
	    // carries 1 into the byte before it.
	    for (int n = 31; n >= 0; n--) {
		int sum
		    = carry + ((state[n] & 0xff) - -(int) (remaining & 0xffL));
		state[n] = (byte) sum;
		remaining >>>= 8;
		carry = sum >>> 8;
	    }
	    // ~l < -9 means more than eight bits remain; each pass joins the low bits of data[pos]
	    // with the high bits of data[pos + 1] into one byte.
	    while (~l < -9L) {
		int value = (data[pos] << shift & 0xff
			     | (data[pos + 1] & 0xff) >>> -shift + 8);
		if (~value > -1 || value >= 256)
		    throw new RuntimeException("LOGIC ERROR");
		// The high 8 - rem bits of value complete the partly used byte; the low rem bits start the
		// next one below.
		buffer[bufferOffset]
		    = ((byte)
		       BitUtil.or(buffer[bufferOffset],
				  value >>> rem));
		bufferOffset++;
		bitCount += -rem + 8;
		// Tested before the spill-over is written, so the finished block is hashed and the
		// spill-over becomes the first byte of a fresh block.
		if (bitCount == 512) {
		    transform((byte) -106);
		    bufferOffset = 0;
		    bitCount = 0;
		}
		// Assigned rather than ORed, which clears whatever an earlier block left in this byte;
		// with rem 0 it stores 0.
		buffer[bufferOffset]
		    = (byte) BitUtils2.and(255, value << -rem + 8);
		pos++;
		l -= 8L;
		bitCount += rem;
	    }
	    int tail = 0;
	    // ~l < -1 means between one and eight bits are left; they are moved to the top of tail.
	    if (~l < -1L) {
		tail = data[pos] << shift & 0xff;
		buffer[bufferOffset]
		    = ((byte)
		       BitUtil.or(buffer[bufferOffset],
				  tail >>> rem));
	    }
	    // If the leftover bits run past the current byte, it is completed and the rest begin the
	    // next byte; with rem 5 and l 4, l drops to 1.
	    if (rem + l >= 8L) {
		l -= (long) (8 + -rem);
		bufferOffset++;
		bitCount += -rem + 8;
		if (bitCount == 512) {
		    transform((byte) -106);
		    bufferOffset = 0;
		    bitCount = 0;
		}
		buffer[bufferOffset]
		    = (byte) BitUtils2.and(tail << 8 + -rem, 255);
		bitCount += (int) l;
	    } else
		bitCount += (int) l;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorReporter.wrap(runtimeexception,
				     ("lb.B(" + l + ','
				      + (data != null ? "{...}"
					 : "null")
				      + ',' + i + ')'));
	}
    }

    final void finish(int offset, int check, byte[] out) {
	digestCount++;
	// 128 >>> (bitCount & 7) is the first unused bit of the current byte; with three bits used it
	// sets 0x10.
	buffer[bufferOffset]
	    = (byte) (BitUtil.or
		      (buffer[bufferOffset],
		       128 >>> BitUtils2.and(7, bitCount)));
	bufferOffset++;
	// Past 32 bytes the counter no longer fits, so this block is zero-filled to 64 bytes
	// (~bufferOffset > -65 means below 64), hashed, and a second, all-padding block follows; 40
	// data bytes therefore cost two transforms here.
	if (bufferOffset > 32) {
	    while (~bufferOffset > -65) {
		buffer[bufferOffset++] = (byte) 0;
	    }
	    transform((byte) -106);
	    bufferOffset = 0;
	}
	while (bufferOffset < 32) {
	    buffer[bufferOffset++] = (byte) 0;
	}
	int test = 38 / ((-55 - check) / 50);
	ArrayUtil.copy(state, 0, buffer, 32, 32);
	transform((byte) -106);
	int pos = offset;
	// Each hash word becomes eight bytes of out, the last being its low byte; Java keeps only the
	// low six bits of a long shift count. Nothing is cleared afterwards; reset does that.
	for (int n = 0; n < 8; n++) {
	    long l = hash[n];
	    out[pos] = (byte) (int) (l >>> -2025899720);
	    out[pos + 1] = (byte) (int) (l >>> -1604667344);
	    out[pos + 2] = (byte) (int) (l >>> -845813016);
	    out[pos + 3] = (byte) (int) (l >>> 1921099232);
	    out[4 + pos] = (byte) (int) (l >>> 1252206232);
	    out[5 + pos] = (byte) (int) (l >>> -1763343088);
	    out[6 + pos] = (byte) (int) (l >>> 1088651272);
	    out[pos + 7] = (byte) (int) l;
	    pos += 8;
	}
    }

    private final void transform(byte b) {
	if (b != -106)
	    reset(48);
	int i = 0;
	int byteIndex = 0;
	while (~i > -9) {
	    // Masking each byte with 255 stops the sign extension of negative bytes from spilling into
	    // the rest of the word.
	    blockWords[i]
		= LongMath.xor(LongMask.and
			       (255L, (long) buffer[7 + byteIndex]),
			       LongMath.xor
			       (LongMath.xor
				(LongMath.xor
				 (LongMath.xor
				  (LongMask.and
				   (255L, (long) buffer[byteIndex + 3]) << 870487136,
				   LongMath.xor
				   (LongMath.xor
				    (LongMask.and
				     (255L, (long) buffer[byteIndex + 1])
				     << -925158096,
				     (long) buffer[byteIndex] << -1418098760),
				    (LongMask.and
				     ((long) buffer[2 + byteIndex], 255L)
				     << 499549160))),
				  (LongMask.and
				   (255L, (long) buffer[4 + byteIndex]))
				  << -1502741736),
				 (LongMask.and
				  ((long) buffer[5 + byteIndex] << 805741008,
				   16711680L))),
				(LongMask.and
				 ((long) buffer[6 + byteIndex] << 1166641544,
				  65280L))));
	    i++;
	    byteIndex += 8;
	}
	transformCount++;
	// tempB starts as block XOR hash.
	for (int n = 0; n < 8; n++)
	    tempB[n]
		= LongMath.xor(blockWords[n],
			       (copyState[n] = hash[n]));
	for (int round = 1; round <= 10; round++) {
	    for (int row = 0; row < 8; row++) {
		tempA[row] = 0L;
		int bitShift = 56;
		for (int col = 0; col < 8; col++) {
		    // Column col reads byte col, counted from the top, of word (row - col) & 7; the & 7
		    // wraps, so row 0, column 1 reads word 7.
		    tempA[row]
			= LongMath.xor(tempA[row],
				       (ByteTransforms
					.roundTables
					[col]
					[BitUtils2.and
					 ((int) (copyState
					      [BitUtils2.and
					       (7, row - col)]
						 >>> bitShift),
					  255)]));
		    bitShift -= 8;
		}
	    }
	    for (int n = 0; n < 8; n++)
		copyState[n] = tempA[n];
	    // The round constant goes only into the first key word.
	    copyState[0]
		= LongMath.xor(copyState[0],
			       ByteTransforms.roundConstants[round]);
	    for (int row = 0; row < 8; row++) {
		tempA[row] = copyState[row];
		int bitShift = 56;
		for (int col = 0; ~col > -9; col++) {
		    tempA[row]
			= LongMath.xor(tempA[row],
				       (ByteTransforms
					.roundTables
					[col]
					[BitUtils2.and
					 (255, (int) (tempB
						      [BitUtils2.and
						       (7, row - col)]
						      >>> bitShift))]));
		    bitShift -= 8;
		}
	    }
	    for (int n = 0; n < 8; n++)
		tempB[n] = tempA[n];
        }
	// The old hash and the block are both XORed back in.
	for (int n = 0; ~n > -9; n++)
	    hash[n]
		= LongMath.xor(hash[n],
			       LongMath.xor(tempB[n],
					    blockWords[n]));
    }

    /**
     * Only buffer[0] needs zeroing, because update and finish assign every later byte before ORing
     * into it.
     */
    final void reset(int i) {
	resetCount++;
	if (i < 23)
	    reset(91);
	for (int n = 0; ~n > -33; n++)
	    state[n] = (byte) 0;
	buffer[0] = (byte) 0;
	bufferOffset = 0;
	bitCount = 0;
	for (int n = 0; n < 8; n++)
	    hash[n] = 0L;
    }

    static int updateCount;
    static int combineCount;
    static int digestCount;
    static int transformCount;
    static int findCount;
    static int resetCount;
    static int[] scratch = new int[3];
}
