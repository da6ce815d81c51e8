/**
 * Index of the world map area asked to be shown, -1 for none.
 */
final class MapSelection {
	static int currentIndex = -1;
}
