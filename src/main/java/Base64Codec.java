/** Decodes base 64 text (the standard alphabet or the URL one with - and _; = padding and other characters are skipped). */
final class Base64Codec {

	private Base64Codec() {
	}

	/** The bytes text encodes. The caller passes check 5518. */
	static final byte[] decodeBase64(String text, int check) {
		byte[] out = new byte[text.length() * 3 / 4 + 3];
		int count = 0;
		int bits = 0;
		int held = 0;
		for (int i = 0; i < text.length(); i++) {
			int value = digit(text.charAt(i));
			if (value < 0) {
				continue;
			}
			bits = bits << 6 | value;
			held += 6;
			if (held >= 8) {
				held -= 8;
				out[count++] = (byte) (bits >> held);
			}
		}
		byte[] result = new byte[count];
		System.arraycopy(out, 0, result, 0, count);
		return result;
	}

	private static int digit(char c) {
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+' || c == '-') return 62;
		if (c == '/' || c == '_') return 63;
		return -1;
	}
}
