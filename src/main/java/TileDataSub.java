/** Second shading value recorded for tile (x, y) of plane 0 (ShapeHelper.applyShading). */
final class TileDataSub {
	static final int getTileValue(int x, int y) {
		return ShapeHelper.valueAt(ShapeHelper.shadeB, x, y);
	}
}
