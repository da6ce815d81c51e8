/** Characters beyond the keyboard's that text input also accepts: the Windows-1252 ones of bytes 0x80-0x9f. */
final class ExtraChars {
	static char[] allowed = ValidChars.extraChars;

	private ExtraChars() {
	}
}
