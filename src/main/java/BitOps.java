/** Bit operations. */
final class BitOps {
    private BitOps() {
    }

    /** The low count bits of value in reverse order, added to result. */
    static final int reverseBits(int value, int result, int count) {
        for (int i = 0; i < count; i++) {
            result = result << 1 | value & 1;
            value >>>= 1;
        }
        return result;
    }
}
