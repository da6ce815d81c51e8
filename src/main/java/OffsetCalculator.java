/** Rotated y of a tile in an 8x8 chunk; the work is done by TileRotator.rotateIndex. */
final class OffsetCalculator {
	static final int offset(int a, int rotation, int b, int check) {
		return TileRotator.rotateIndex(a, rotation, b, check);
	}
}
