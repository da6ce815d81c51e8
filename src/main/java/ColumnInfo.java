/**
 * Width - 1 of the procedural texture being rendered, the mask that wraps a column (set by RasterUtil.setDimensions).
 */
final class ColumnInfo {
	static int wrapMask;
}
