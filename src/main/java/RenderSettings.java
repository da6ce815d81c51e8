/** Whether the scene is drawn in layers (models bound per SceneLayers.currentLayer). */
final class RenderSettings {
	static boolean layered;
}
