/**
 * Draws the world map view.
 */
final class MapRenderer {
	/** Draws the loaded world map (nothing while it is still loading); check is ignored. */
	static final void render(int check, RenderContext toolkit) {
		if (toolkit == null || MapLoadState.stage < 100)
			return;
		MinimapRenderer.drawMinimap(toolkit);
	}
}
