/** First shading value recorded for tile (x, y) of plane 0 (ShapeHelper.applyShading). */
final class ShadowHelper {
	static final int getTileData(int x, int y) {
		return ShapeHelper.valueAt(ShapeHelper.shadeA, x, y);
	}
}
