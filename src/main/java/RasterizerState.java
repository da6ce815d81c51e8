/** The rasterizer a drawing routine has selected; WidgetRenderer.resetState clears it. */
final class RasterizerState {
	static AbstractRasterizer current;
}
