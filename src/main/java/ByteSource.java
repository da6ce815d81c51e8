/** Something that hands out its content as bytes. */
interface ByteSource {
	/** The bytes; a copy when copy is set. */
	byte[] getBytes(boolean copy);
}
