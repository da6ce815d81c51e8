/**
 * Height - 1 of the procedural texture being rendered, the mask that wraps a row (set by RasterUtil.setDimensions).
 */
final class RowInfo {
	static int count;
}
