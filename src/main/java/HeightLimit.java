/** Lowest camera pitch allowed, << 8. */
final class HeightLimit {
	static int maxHeight;
}
