/** Id of the object highlighted on the world map (-1 when none). */
final class ColorFormat {
	static int highlightedObjectId = -1;
}
