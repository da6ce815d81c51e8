/** Masks longs. */
final class LongMask {
    /**
     * Bitwise AND of both longs: and(0xff0, 0x0ff) gives 0x0f0.
     */
    static final long and(long a, long b) {
        return a & b;
    }
}
