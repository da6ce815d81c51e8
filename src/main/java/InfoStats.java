/** Number of settings records sent. */
final class InfoStats {
	static int creationCount;
}
