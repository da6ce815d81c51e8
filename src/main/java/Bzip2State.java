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
            clearCacheTable(63);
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
