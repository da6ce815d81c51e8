/**
 * Reads the bytes of archive files back out of the objects GroupCache keeps them as: a plain
 * byte[], or a ByteProvider for the large ones (ComponentCanvas.unpackArchive).
 */
final class EffectResolver {
    private EffectResolver() {
    }

    /** The bytes held by o (a byte[] or a ByteProvider); copy gives a fresh array. */
    static final byte[] resolveBytes(int check, Object o, boolean copy) {
        if (o == null)
            return null;
        if (o instanceof byte[]) {
            byte[] bytes = (byte[]) o;
            if (copy)
                return bytes.clone();
            return bytes;
        }
        if (o instanceof ByteProvider) {
            return ((ByteProvider) o).getBytes(check);
        }
        throw new IllegalArgumentException();
    }
}
