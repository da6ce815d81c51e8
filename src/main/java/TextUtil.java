/** Text helpers for config strings. */
final class TextUtil {

	private TextUtil() {
	}

	/**
	 * Splits text at every separator: n separators give n + 1 parts, empty parts kept (so "a<<b"
	 * gives "a", "", "b"). The caller passes check -123.
	 */
	static final String[] split(char separator, int check, String text) {
		int count = 1;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				count++;
			}
		}
		String[] parts = new String[count];
		int part = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == separator) {
				parts[part++] = text.substring(start, i);
				start = i + 1;
			}
		}
		parts[part] = text.substring(start);
		return parts;
	}
}
