/** The scene's tiles by plane/x/y and their label renderers. */
final class SceneTiles {
	static SceneLabelRenderer[][] tiles;
	static SceneLabelRenderer[][][] labelRenderers;
}
