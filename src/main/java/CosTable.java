/**
 * Texel column coordinates (0..4096) of the procedural texture being rendered (set by RasterUtil.setDimensions).
 */
final class CosTable {
	static int[] columnCoords;

	/** Viewport height halved, set by SceneUpdater. */
	static int shiftValue;
}
