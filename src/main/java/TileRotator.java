/** Rotates the y coordinate of a tile in an 8x8 map chunk by the chunk's orientation. */
final class TileRotator {
	/**
	 * y of the rotated tile whose unrotated coordinates are (a, b) in the chunk: orientation 0
	 * keeps b, 1 gives 7 - a, 2 gives 7 - b and 3 gives a. MinimapMarkers.rotateByOrientation
	 * gives the matching x.
	 */
	static final int rotateIndex(int a, int orientation, int b, int check) {
		int quarter = orientation & 3;
		if (quarter == 0) {
			return b;
		}
		if (quarter == 1) {
			return 7 - a;
		}
		if (quarter == 2) {
			return 7 - b;
		}
		return a;
	}
}
