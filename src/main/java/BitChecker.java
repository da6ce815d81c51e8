/** Pools of byte arrays for buffers (sizes 100, 5000 and 30000), so packets do not churn the heap. */
final class BitChecker {
    static ClientConfig projectile = new ClientConfig(10, 16);
    private static int smallCount, mediumCount, largeCount;
    private static final byte[][] small = new byte[1000][];
    private static final byte[][] medium = new byte[250][];
    private static final byte[][] large = new byte[50][];

    /** An array of size bytes, from a pool when one of that size is free. */
    static final synchronized byte[] allocate(byte check, int size) {
        if (size == 100 && smallCount > 0) {
            byte[] array = small[--smallCount];
            small[smallCount] = null;
            return array;
        }
        if (size == 5000 && mediumCount > 0) {
            byte[] array = medium[--mediumCount];
            medium[mediumCount] = null;
            return array;
        }
        if (size == 30000 && largeCount > 0) {
            byte[] array = large[--largeCount];
            large[largeCount] = null;
            return array;
        }
        return new byte[size];
    }

    /** Returns data to its pool (only the pooled sizes are kept). */
    static final synchronized void free(int check, byte[] data) {
        if (data.length == 100 && smallCount < small.length)
            small[smallCount++] = data;
        else if (data.length == 5000 && mediumCount < medium.length)
            medium[mediumCount++] = data;
        else if (data.length == 30000 && largeCount < large.length)
            large[largeCount++] = data;
    }
}
