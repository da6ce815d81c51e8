/** Sizes of what Buffer writes. */
final class BufferedByteWriter {
	private BufferedByteWriter() {
	}

	/** Bytes Buffer.putString2 writes for the text: a zero, one byte per character, a zero. */
	static final int encodedStringLength(byte check, String text) {
		return text.length() + 2;
	}
}
