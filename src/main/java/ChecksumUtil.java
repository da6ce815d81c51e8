/** CRC-32 (the zip polynomial) of a byte range. */
final class ChecksumUtil {
    /**
     * Per-byte CRC values, so the loop below handles one byte a step instead of one bit.
     */
    private static final int[] table = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int k = 0; k < 8; k++)
                c = (c & 1) != 0 ? c >>> 1 ^ 0xedb88320 : c >>> 1;
            table[i] = c;
        }
    }

    private ChecksumUtil() {
    }

    /** CRC-32 of data[start, end). */
    static final int computeCrc32(byte[] data, byte check, int end, int start) {
        // The register starts all ones and is inverted on return, so an empty range (start >= end)
        // gives 0.
        int crc = -1;
        for (int i = start; i < end; i++)
            crc = crc >>> 8 ^ table[(crc ^ data[i]) & 0xff];
        return ~crc;
    }
}
