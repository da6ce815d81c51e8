/** Element category highlighted on the world map (-1 none). */
final class HighlightCategory {
	static int categoryId = -1;
}
