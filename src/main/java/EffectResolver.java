/**
 * Converts between the byte arrays of archive files and the objects GroupCache keeps them as:
 * a plain byte[] for small files, a direct ByteBuffer (outside the Java heap) for large ones.
 */
final class EffectResolver {
    /** Files above this size are kept in a direct buffer. */
    static int directThreshold = 136;
    /** False keeps every file as a plain byte[]. */
    static boolean useDirectBuffers = false;

    private EffectResolver() {
    }

    /** The bytes held by o (a byte[] or a ByteBuffer); copy gives a fresh array. */
    static final byte[] resolveBytes(int check, Object o, boolean copy) {
        if (o == null)
            return null;
        if (o instanceof byte[]) {
            byte[] bytes = (byte[]) o;
            if (copy)
                return bytes.clone();
            return bytes;
        }
        if (o instanceof java.nio.ByteBuffer) {
            java.nio.ByteBuffer buffer = ((java.nio.ByteBuffer) o).duplicate();
            buffer.position(0);
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        if (o instanceof ByteProvider) {
            return ((ByteProvider) o).getBytes(check);
        }
        throw new IllegalArgumentException();
    }

    /** The object to keep bytes as; copy keeps a copy of a plain array. */
    static final Object wrapBytes(byte[] bytes, byte check, boolean copy) {
        if (bytes == null)
            return null;
        if (useDirectBuffers && bytes.length > directThreshold) {
            java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocateDirect(bytes.length);
            buffer.put(bytes);
            buffer.position(0);
            return buffer;
        }
        if (copy)
            return bytes.clone();
        return bytes;
    }
}
