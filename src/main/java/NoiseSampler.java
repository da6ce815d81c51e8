/** Third shading value recorded for tile (x, y) of plane 0 (ShapeHelper.applyShading). */
final class NoiseSampler {
	static final int getPixel(int x, int y) {
		return ShapeHelper.valueAt(ShapeHelper.shadeC, x, y);
	}
}
