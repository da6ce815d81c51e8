/** Two ints. */
final class IntPair {
    /**
     * Both fields are final, so a pair never changes once built.
     */
    final int first;
    final int second;

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
