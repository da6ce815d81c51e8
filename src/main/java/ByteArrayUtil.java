/** Byte array helpers. */
final class ByteArrayUtil {
	/** A copy of bytes (check is not used). */
	static final byte[] copy(int check, byte[] bytes) {
		byte[] copy = new byte[bytes.length];
		System.arraycopy(bytes, 0, copy, 0, bytes.length);
		return copy;
	}
}
