/** Rotates a coordinate in a 4096 unit square; the work is done by AbstractModelRenderer.rotateCoordinate. */
final class CoordRotator {
	static final int rotateCoordinate(int x, int y, int rotation, int one) {
		return AbstractModelRenderer.rotateCoordinate(x, y, rotation, one);
	}
}
