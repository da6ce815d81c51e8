/** Per-renderer scratch of the software rasterizer (TerrainRenderer.utilities); it holds nothing yet. */
final class RenderUtilities {
}
