/**
 * Bytes of an unpacked archive file kept outside a plain byte array (see DirectByteProvider);
 * GroupCache stores either a byte[] or one of these.
 */
abstract class ByteProvider {
	/** Set with the other start figures in OggStreamHandler.configure. */
	static int byteLimit;

	/** Takes over the bytes; mode 1 is what ComponentCanvas.unpackArchive passes. */
	abstract void init(int mode, byte[] bytes);

	/** A copy of length bytes from offset. */
	abstract byte[] readRange(int check, int offset, int length);

	/** A copy of all the bytes (EffectResolver.resolveBytes). */
	abstract byte[] getBytes(int check);
}
