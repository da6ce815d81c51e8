/** Masks ints. */
final class IntMask {
    static final int and(int a, int b) {
        return a & b;
    }
}
