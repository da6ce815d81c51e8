/**
 * Reading Huffman-packed text, and a display mode flag test.
 */
final class DisplayHelper {
	/**
	 * Reads a text packed with the chat Huffman codec (MandelbrotOperation.codec): its length as an
	 * unsigned smart, at most maxLength, then the packed bits. check is ignored.
	 */
	static final String readString(int maxLength, Buffer buffer, int check) {
		int length = buffer.getUnsignedSmart(-32768);
		if (length > maxLength)
			length = maxLength;
		byte[] text = new byte[length];
		buffer.position += MandelbrotOperation.codec.decodeBits(buffer.data, length, text, buffer.position, 0, false);
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			if (text[i] != 0)
				builder.append(AbstractModelRenderer.decodeCp1252(text[i], -125));
		}
		return builder.toString();
	}

	/** True when bit 6 (0x40) of flags is on; type and check are not needed. */
	static final boolean checkMode(int type, int flags, byte check) {
		return (flags & 0x40) != 0;
	}
}
