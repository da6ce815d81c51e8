/**
 * Byte of login reply 29.
 */
final class LenderIndex {
	static int lastIndex;
}
