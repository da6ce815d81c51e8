/** Combines the bits of ints. */
final class IntBits {
    static final int or(int a, int b) {
        return a | b;
    }
}
