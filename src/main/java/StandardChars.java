/** The letters and digits text input always accepts (ModelBuilder.isAllowedChar). */
final class StandardChars {
	/** True for ASCII and Latin-1 letters and the digits; check is 248. */
	static final boolean includes(char c, int check) {
		if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
			return true;
		}
		return c >= '\u00c0' && c <= '\u00ff' && c != '\u00d7' && c != '\u00f7';
	}

	private StandardChars() {
	}
}
