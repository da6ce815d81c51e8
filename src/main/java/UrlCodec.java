/** Decodes URL-encoded text (%xx escapes and + for space). */
final class UrlCodec {

	private UrlCodec() {
	}

	/** text with each %xx replaced by the character xx (hexadecimal) and each + by a space; a broken escape is kept as it is. The caller passes check -34. */
	static final String urlDecode(byte check, String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '+') {
				out.append(' ');
			} else if (c == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
				out.append((char) (Character.digit(text.charAt(i + 1), 16) * 16 + Character.digit(text.charAt(i + 2), 16)));
				i += 2;
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
