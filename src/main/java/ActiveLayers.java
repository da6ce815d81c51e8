/** The scene tile grid in use ([plane][x][y]): ResourceCache2.labels, or SceneState.sceneLabels for the secondary scene (MenuLookup switches it). */
final class ActiveLayers {
	static SceneLabelRenderer[][][] currentLayers;
}
