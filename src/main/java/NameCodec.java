/** Names packed base 37 into a long (0 none, 1..26 a..z, 27..36 0..9, the first character most significant). */
final class NameCodec {

	private NameCodec() {
	}

	/** The name packed in value, lower case with _ for spaces; null for 0 or less. The caller passes check 0. */
	static final String longToName(int check, long value) {
		if (value <= 0L) {
			return null;
		}
		StringBuilder name = new StringBuilder(12);
		while (value != 0L) {
			name.append(GLTexture.nameChars[(int) (value % 37L)]);
			value /= 37L;
		}
		return name.reverse().toString();
	}
}
