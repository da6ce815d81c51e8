/** Array copies and fills. */
final class ArrayUtil {
    private ArrayUtil() {
    }

    /**
     * Sorts names (the whole array) with ids moved in step, by ByteArrayNode.sortByName's
     * quicksort; the check is 64 in every caller.
     */
    static final void sortByName(String[] names, int check, short[] ids) {
        ByteArrayNode.sortByName(names, names.length - 1, 4095, ids, 0);
    }

    static final void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    static final void copy(short[] src, int srcOffset, short[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    static final void copy(float[] src, int srcOffset, float[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    static final void copy(Object[] src, int srcOffset, Object[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    /** Sets length ints from offset to 0. */
    static final void clear(int[] array, int offset, int length) {
        for (int i = offset; i < offset + length; i++)
            array[i] = 0;
    }
}
