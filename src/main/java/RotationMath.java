/** Rotated x of a location in an 8x8 map chunk. */
final class RotationMath {
	/**
	 * The x of a sizeX by sizeY location at (x, y) of a chunk turned by rotation; an odd
	 * orientation swaps the footprint. Rotation 0 keeps x, 1 gives y, 2 gives 7 - x minus the
	 * width less one, and 3 gives 7 - y minus the length less one.
	 */
	static final int getRotatedX(int rotation, int y, int check, int sizeY, int sizeX, int orientation, int x) {
		if ((orientation & 1) == 1) {
			int swap = sizeX;
			sizeX = sizeY;
			sizeY = swap;
		}
		int quarter = rotation & 3;
		if (quarter == 0) {
			return x;
		}
		if (quarter == 1) {
			return y;
		}
		if (quarter == 2) {
			return 7 - x - (sizeX - 1);
		}
		return 7 - y - (sizeY - 1);
	}

	/** The matching y: 0 keeps y, 1 gives 7 - x minus the width less one, 2 gives 7 - y minus the length less one, 3 gives x. */
	static final int getRotatedY(int orientation, int x, int sizeX, int rotation, int check, int sizeY, int y) {
		// getRotatedX one quarter further on: its answers for rotation + 1.
		return getRotatedX(rotation + 1, y, check, sizeY, sizeX, orientation, x);
	}
}
