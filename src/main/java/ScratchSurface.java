/** A scratch surface of the software rasterizer (TerrainRenderer keeps ten), and the rasterizer's vertex and slot limits. */
final class ScratchSurface {
	/** Most vertices one polygon of the software rasterizer may have. */
	static int vertexLimit = 4096;
	/** Number of depth slots of a software renderer. */
	static int slotLimit = 1600;

	ScratchSurface(SoftwareRenderContext context) {
	}
}
