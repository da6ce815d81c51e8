/** Element id highlighted on the world map (-1 none). */
final class HighlightTarget {
	static int elementId = -1;
}
