/** Index of the last loaded preload source (-1 before the first). */
final class PreloadIndex {
	static int index = -1;
}
