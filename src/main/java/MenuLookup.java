/** Switches the scene between its main layer set and the one-plane secondary set, and finds interface components. */
final class MenuLookup {
	/** Whether the secondary layer set is the active one. */
	static boolean secondaryActive;

	/**
	 * Makes the secondary layers (SceneState.sceneLabels, DefaultLayers.sprites) or the main ones
	 * (ResourceCache2.labels, ModelBuilder.minimapSprites) the ones the scene code reads and
	 * fills: the tile grid ActiveLayers.currentLayers and the grounds SpriteRegistry.sprites.
	 */
	static final void setBusy(boolean secondary) {
		secondaryActive = secondary;
		if (secondary) {
			ActiveLayers.currentLayers = SceneState.sceneLabels;
			SpriteRegistry.sprites = DefaultLayers.sprites;
		} else {
			ActiveLayers.currentLayers = ResourceCache2.labels;
			SpriteRegistry.sprites = ModelBuilder.minimapSprites;
		}
	}

	/**
	 * The component with the packed id, or its child at slot when slot is not -1; null when there
	 * is none.
	 */
	static final LocType findLoc(int packedId, int slot, int check) {
		LocType component = WeightedNoiseRenderer.getCachedEntry(5025, packedId);
		if (slot == -1 || component == null) {
			return component;
		}
		if (component.childTypes == null || slot < 0 || slot >= component.childTypes.length) {
			return null;
		}
		return component.childTypes[slot];
	}
}
