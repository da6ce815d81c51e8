/** A chat icon definition (group 35 files: opcode 1 = icon sprite id (2 bytes), 0 ends); also the Whirlpool round tables BlockDigest uses. */
final class ByteTransforms {
    /** The eight Whirlpool tables C0..C7. */
    static long[][] roundTables = new long[8][256];
    /** Whirlpool round constants (index 1 to 10). */
    static long[] roundConstants = new long[11];
    /** Opcode 16, no payload (BumpMapManager sends it when it saves). */
    static BoundedValue fadeValue = new BoundedValue(16, 0);
    static Object painter;
    int iconId = -1;

    ByteTransforms() {
    }

    /** Reads the definition's opcodes. */
    final void decode(int check, Buffer buffer) {
        while (true) {
            int opcode = buffer.getUnsignedByte(255);
            if (opcode == 0)
                return;
            if (opcode == 1)
                iconId = buffer.getUnsignedShort(false);
            else
                throw new IllegalStateException("transforms opcode " + opcode);
        }
    }

    /** Called once the definition is read. */
    final void finish(boolean check) {
    }

    /** bytes kept in a direct buffer outside the Java heap. */
    static final Object decode(int check, byte[] bytes) {
        DirectByteProvider provider = new DirectByteProvider();
        provider.init(0, bytes);
        return provider;
    }

    static {
        // The Whirlpool S-box from its mini-boxes E, E^-1 and R.
        int[] e = { 1, 11, 9, 12, 13, 6, 15, 3, 14, 8, 7, 4, 10, 2, 5, 0 };
        int[] r = { 7, 12, 11, 13, 14, 4, 9, 15, 6, 3, 8, 10, 2, 5, 1, 0 };
        int[] einv = new int[16];
        for (int i = 0; i < 16; i++)
            einv[e[i]] = i;
        int[] sbox = new int[256];
        for (int x = 0; x < 256; x++) {
            int u = e[x >> 4];
            int l = einv[x & 15];
            int t = r[u ^ l];
            sbox[x] = e[u ^ t] << 4 | einv[l ^ t];
        }
        int[] row = { 1, 1, 4, 1, 8, 5, 2, 9 };
        for (int x = 0; x < 256; x++) {
            long c = 0L;
            for (int k = 0; k < 8; k++)
                c = c << 8 | multiply(sbox[x], row[k]);
            for (int t = 0; t < 8; t++)
                roundTables[t][x] = t == 0 ? c : c >>> 8 * t | c << 64 - 8 * t;
        }
        roundConstants[0] = 0L;
        for (int round = 1; round <= 10; round++) {
            int i = 8 * (round - 1);
            roundConstants[round] = roundTables[0][i] & 0xff00000000000000L ^ roundTables[1][i + 1] & 0x00ff000000000000L
                    ^ roundTables[2][i + 2] & 0x0000ff0000000000L ^ roundTables[3][i + 3] & 0x000000ff00000000L
                    ^ roundTables[4][i + 4] & 0x00000000ff000000L ^ roundTables[5][i + 5] & 0x0000000000ff0000L
                    ^ roundTables[6][i + 6] & 0x000000000000ff00L ^ roundTables[7][i + 7] & 0x00000000000000ffL;
        }
    }

    /** a times b in GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1. */
    private static int multiply(int a, int b) {
        int result = 0;
        while (b != 0) {
            if ((b & 1) != 0)
                result ^= a;
            a <<= 1;
            if ((a & 0x100) != 0)
                a ^= 0x11d;
            b >>= 1;
        }
        return result;
    }
}
