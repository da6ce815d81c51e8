/** Sizes of the loaded map area in tiles. */
final class MapSize {
	static int width = 104;
	static int sizeY = 104;
	static int regionWidth = 104;
}
